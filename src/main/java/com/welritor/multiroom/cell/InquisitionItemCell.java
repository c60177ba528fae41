/*
 * Draws a fixed-height list row with a round avatar on the left and, to its right, a name at the
 * top and a message preview at the bottom, plus an optional line along the bottom edge. setValue
 * fills the row and sets the divider flag. onMeasure uses that flag for the height and onDraw for
 * the line, so setValue should run before the row is laid out. All rows share one static Paint for
 * the line.
 */
package com.welritor.multiroom.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.images.ui.CloudImageView;
import com.welritor.multiroom.R;

public class InquisitionItemCell extends FrameLayout {

    private TextView nameTextView;
    private TextView timeTextView;
    private TextView messageBodyTextView;
    private CloudImageView avatarImageView;
    private TextView unreadView;

    private AvatarDrawable avatarDrawable;

    private boolean needDivider;

    /**
     * Static and created by the first instance; every later cell reuses it, so changing its colour
     * or width affects all rows.
     */
    private static Paint paint;

    public InquisitionItemCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InquisitionItemCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InquisitionItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xFFD9D9D9);
            paint.setStrokeWidth(1);
        }
        avatarDrawable = new AvatarDrawable();

        avatarImageView = CloudImageView.create(context);
        // 24dp is half of the 48dp avatar size set below.
        avatarImageView.setRound(AndroidUtilities.dp(24));
        avatarImageView.setImagePath(R.drawable.ic_default_avatar);
        // The 48dp avatar plus 8dp on each side fills the 64dp column that the text layout and the
        // divider start after.
        addView(avatarImageView, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 8, 0));

        FrameLayout textViewLayout = new FrameLayout(context);
        // A left margin of 64 places the text right of the avatar column; top and bottom margins
        // of 8 keep the name and preview off the row edges.
        addView(textViewLayout, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.CENTER_VERTICAL, 64, 8, 10, 8));

        nameTextView = new TextView(context);
        nameTextView.setTextColor(0xFF212121);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        // Both text lines are single-line with an end ellipsis, so long values are cut instead of
        // fighting the fixed row height.
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textViewLayout.addView(nameTextView, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.TOP, 8, 0, 16, 0));

        messageBodyTextView = new TextView(context);
        messageBodyTextView.setTextColor(0xFF8F8F8F);
        messageBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageBodyTextView.setSingleLine(true);
        messageBodyTextView.setEllipsize(TextUtils.TruncateAt.END);
        messageBodyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textViewLayout.addView(messageBodyTextView, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.BOTTOM, 8, 0, 16, 0));
    }

    public void setValue(String path, CharSequence name, CharSequence messageBody, boolean divider) {
        // An empty or null path falls back to the default avatar, so a recycled cell never keeps a
        // previous avatar.
        if (!TextUtils.isEmpty(path)) {
            avatarImageView.setImagePath(path);
        } else {
            avatarImageView.setImagePath(R.drawable.ic_default_avatar);
        }
        nameTextView.setText(name);
        messageBodyTextView.setText(messageBody);

        needDivider = divider;
        // FrameLayout skips onDraw by default. Clearing willNotDraw only when a divider is wanted
        // lets onDraw run for those rows and keeps the skip for the others.
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line sits on the last pixel row and starts 64dp in, so it begins under the text,
            // not the avatar. At density 2 with a divider, the height is 129 px and the line runs
            // along y = 128 from x = 128 to the right edge.
            canvas.drawLine(AndroidUtilities.dp(64), getHeight() - 1, getWidth(), getHeight() - 1, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 64dp, plus one pixel when a divider is drawn so the line has
        // its own row. Width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }
}
