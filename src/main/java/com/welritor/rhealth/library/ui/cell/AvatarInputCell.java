/*
 * Shows a round 56dp avatar centred in a fixed 128dp-tall cell, with a single-line caption along
 * the bottom and an optional bottom divider. The avatar can come from a drawable resource, from a
 * path or URL handed to CloudImageView, or from a local file decoded here into a bitmap.
 * setTextAndValue also sets the caption and switches divider drawing on or off.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.library.R;

public class AvatarInputCell extends FrameLayout {

    private CloudImageView avatarView;
    private TextView actionView;
    private boolean needDivider;

    private Paint paint;

    public AvatarInputCell(Context context) {
        super(context);
        init(context);
    }

    public AvatarInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }
        avatarView = CloudImageView.create(context);
        avatarView.setRound(AndroidUtilities.dp(56));
        avatarView.setPlaceholderImage(getResources().getDrawable(R.drawable.avatar_man1));
        addView(avatarView, LayoutHelper.createFrame(56, 56, Gravity.CENTER, 16, 0, 16, 0));
        actionView = new TextView(context);
        actionView.setTextColor(0xDE000000);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionView.setSingleLine(true);
        actionView.setEllipsize(TextUtils.TruncateAt.END);
        actionView.setGravity(Gravity.CENTER);
        addView(actionView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 16, 0, 16, 8));
    }

    public void setTextAndValue(int resId, String value, boolean divider) {
        avatarView.setImageResource(resId);
        actionView.setText(value);
        needDivider = divider;
        // FrameLayout skips onDraw by default; this turns it on only when the divider is
        // requested, and a later call with false turns it off again.
        setWillNotDraw(!needDivider);
    }

    public void setTextAndValue(String imgUrl, String value, boolean divider) {
        avatarView.setImagePath(imgUrl);
        actionView.setText(value);
        needDivider = divider;
        setWillNotDraw(!needDivider);
    }

    public void setAvatarView(String path) {
        // Decodes the whole file at full size on the calling thread; decodeFile returns null if
        // the file is missing or is not an image, and that null is passed to the avatar unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        avatarView.setImageBitmap(bitmap);
    }

    public void setAvatarViewUrl(String urlAvatar) {
        avatarView.setImagePath(urlAvatar);
    }

    public void setValue(int drawable) {
        avatarView.setImageResource(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at exactly 128dp, which leaves room for the 56dp avatar centred
        // vertically and the caption pinned 8dp above the bottom.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(128), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider is inset 16dp from each side, matching the avatar's horizontal margins,
            // and sits on the last pixel row.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth() - AndroidUtilities.dp(16), getHeight() - 1, paint);
        }
    }
}
