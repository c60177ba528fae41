/*
 * Shows a centred icon above a label, with a BadgeView near the top end corner, as a tile whose
 * right and bottom edges can each carry a grey divider. The three divider flags are read only in
 * onDraw, so a change shows on the next draw. Icon, label and badge each have a plain setter and
 * an overload that also sets a tint, a size and colour, or a badge colour.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;

public class ImageTextWithBadgeCell extends FrameLayout {

    private ImageView imageView;
    private TextView textView;

    private BadgeView badgeView;

    private final Paint paint = new Paint();
    private boolean needDivider_right = false;
    /**
     * Only matters when needDivider_right is true; it shortens the right divider at both ends.
     */
    private boolean right_padding = false;
    private boolean needDivider_bottom = false;

    public ImageTextWithBadgeCell(Context context) {
        this(context, null);
    }

    public ImageTextWithBadgeCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextWithBadgeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        // Needed so this FrameLayout calls onDraw at all; without it the dividers are never drawn.
        setWillNotDraw(false);

        FrameLayout layout = new FrameLayout(context);
        // The inner frame wraps its content and is centred, so the badge is placed against the
        // icon-and-label block rather than the cell's own corner.
        addView(layout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        imageView = new ImageView(context);
        linearLayout.addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 16, 16, 0));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linearLayout.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 8, 0, 16));

        badgeView = new BadgeView(context);
        // The 16dp top margin matches the icon's top margin, so the badge lines up with the icon's
        // upper edge.
        layout.addView(badgeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.END|Gravity.TOP,0,16,12,0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffd9d9d9);
        // The stroke is 1dp converted to pixels, set on every draw and shared by both lines.
        paint.setStrokeWidth(AndroidUtilities.dp(1));

        if (needDivider_right) {
            int top = 0;
            int bottom = 0;
            // With right_padding, the line is inset 16dp at each end. At dp(16) = 32 on a 200 px
            // tall cell it runs from y 32 to y 168; without it, from 0 to 200.
            if (right_padding) {
                top = bottom = AndroidUtilities.dp(16);
            }
            // x is the canvas width itself, so the line is centred on the right edge.
            canvas.drawLine(canvas.getWidth(), top, canvas.getWidth(), canvas.getHeight() - bottom, paint);
        }
        if (needDivider_bottom) {
            // y is the full height, so this line is likewise centred on the bottom edge.
            canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), paint);
        }
    }

    /**
     * Two-flag form; passes false for right_padding, so the right divider runs the full height.
     */
    public void setNeedDivider(boolean needDivider_right, boolean needDivider_bottom) {
        this.setNeedDivider(needDivider_right, needDivider_bottom, false);
    }

    public void setNeedDivider(boolean needDivider_right, boolean needDivider_bottom, boolean right_padding) {
        this.needDivider_right = needDivider_right;
        this.needDivider_bottom = needDivider_bottom;
        this.right_padding = right_padding;
    }

    public void setImageView(int resId) {
        imageView.setImageResource(resId);
        // Clears any tint left by the two-argument overload, which matters when a cell is reused
        // for a different icon.
        imageView.clearColorFilter();
    }

    public void setImageView(int resId, int colorFilter) {
        imageView.setImageResource(resId);
        imageView.setColorFilter(colorFilter);
    }

    public void setTextView(CharSequence text, int textSize, int textColor) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColor);
    }

    public void setTextView(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Sets the badge colour first, then shows the text through the one-argument overload.
     */
    public void setBadgeView(CharSequence text, int color) {
        badgeView.setBadgeBackgroundColor(color);
        setBadgeView(text);
    }

    public void setBadgeView(CharSequence text) {
        badgeView.setText(text);
        // Every call shows the badge; nothing in this class hides it again.
        badgeView.show();
    }
}
