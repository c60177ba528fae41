/*
 * A fixed-height list row that shows a round avatar, a one-line name, a one-line description, an
 * optional checkbox and a divider line under it. setData fills the avatar and the texts and sets
 * the divider flag. It turns view drawing on only when a divider is wanted, so onDraw runs just
 * for those rows. The checkbox stays hidden until setChecked is first called.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.CheckBox;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.library.R;

public class DeviceCell extends FrameLayout {

    /**
     * Static, so every DeviceCell shares one Paint: the first constructor call creates it and
     * later instances reuse it.
     */
    private static Paint paint;
    private CloudImageView avatarImageView;
    private TextView nameTextView;
    private TextView descTextView;
    private AvatarDrawable avatarDrawable;
    private boolean needDivider;
    private CheckBox checkBox;
    private int statusColor = 0xffa8a8a8;
    private int statusOnlineColor = 0xff3b84c0;

    public DeviceCell(Context context) {
        super(context);

        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }

        avatarImageView = CloudImageView.create(context);
        avatarImageView.setRound(AndroidUtilities.dp(24));
        addView(avatarImageView, LayoutHelper.createFrame(40, 40, Gravity.LEFT, 8, 12, 0, 0));

        avatarDrawable = new AvatarDrawable();

        nameTextView = new TextView(context);
        nameTextView.setTextColor(0xff212121);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameTextView.setLines(1);
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Name and description both start 68 dp from the left, clear of the 40 dp avatar placed 8
        // dp in. Their top margins of 10 and 33 dp stack the two lines inside the fixed 64 dp
        // height.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 68, 10, 16, 0));

        descTextView = new TextView(context);
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descTextView.setLines(1);
        descTextView.setMaxLines(1);
        descTextView.setTextColor(statusColor);
        descTextView.setSingleLine(true);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(descTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 68, 33, 16, 0));

        // Hidden at start. setChecked makes it visible, and nothing in this class hides it again.
        checkBox = new CheckBox(context, R.drawable.round_check2);
        checkBox.setVisibility(INVISIBLE);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.LEFT, 37, 0, 38, 0));
    }

    /**
     * An avatarId of -1 means there is no image id, so the avatar gets an empty path instead. In
     * both cases the AvatarDrawable built from name is set as the placeholder first.
     */
    public void setData(int avatarId, String name, CharSequence desc, boolean divider) {
        needDivider = divider;

        avatarDrawable.setInfo(name);
        avatarImageView.setPlaceholderImage(avatarDrawable);
        if (avatarId == -1) {
            avatarImageView.setImagePath("");
        } else {
            avatarImageView.setImagePath(avatarId);
        }

        nameTextView.setText(name);
        descTextView.setText(desc);

        // FrameLayout skips onDraw by default. Clearing willNotDraw only when a divider is
        // requested means onDraw runs just for rows that draw the line.
        setWillNotDraw(!divider);
    }

    public void setChecked(boolean checked, boolean animated) {
        if (checkBox.getVisibility() != VISIBLE) {
            checkBox.setVisibility(VISIBLE);
        }
        checkBox.setChecked(checked, animated);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 64 dp whatever the parent offers. Only the width spec is
        // passed through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn at getHeight() - 1 so the 1 px line lies on the last pixel row inside the
            // view, inset by the left and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }

    public void setStatusColors(int status, int online) {
        statusColor = status;
        statusOnlineColor = online;
    }
}
