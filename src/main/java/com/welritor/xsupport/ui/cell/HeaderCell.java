/*
 * Draws a fixed-height section header: a single-line title on the left, an arrow icon on the
 * right, a coloured vertical bar along the left edge and an optional bottom divider. onMeasure
 * pins the height to 44dp, and onDraw paints the bar and divider against that same height.
 * setNeedExpand chooses between an up/down arrow driven by setExpanded and a fixed chevron.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

public class HeaderCell extends FrameLayout {
    /**
     * Shared by onMeasure and onDraw, so the bar and the divider line up with the measured height.
     */
    private final int height = AndroidUtilities.dp(44);
    private ImageView imageView;
    private TextView textView;
    private final Paint paint = new Paint();
    private final Paint paint_divider = new Paint();
    private int color_2 = 0xff0284e9;

    /**
     * Stroke width of the left bar. onDraw centres the line at half this width, so the stroke
     * covers x from 0 to cursorWidth.
     */
    private int cursorWidth = AndroidUtilities.dp(8);

    private boolean needDivider = false;
    private boolean needExpand = true;

    public HeaderCell(@NonNull Context context) {
        this(context, null);
    }

    public HeaderCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw by default, and without this the bar and divider would not
        // paint.
        setWillNotDraw(false);

        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // The larger end margin keeps the title clear of the arrow icon placed at the end.
        addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 28, 0));

        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
        imageView.setColorFilter(getResources().getColor(R.color.md_grey_300));

        addView(imageView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Passing false switches to the chevron at once. Setting true again keeps the chevron until
     * setExpanded next runs.
     */
    public void setNeedExpand(boolean needExpand) {
        this.needExpand = needExpand;
        if (!this.needExpand) {
            imageView.setImageResource(R.drawable.ic_chevron_right_white_24dp);
        }
    }

    public void setExpanded(boolean expanded) {
        // Ignored while needExpand is false, so the chevron is not overwritten.
        if (needExpand) {
            imageView.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_white_24dp : R.drawable.ic_keyboard_arrow_down_white_24dp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the color cursor
        paint.setColor(color_2);
        paint.setStrokeWidth(cursorWidth);
        // Example: if cursorWidth is 16px, the line sits at x=8 and its 16px stroke covers x from
        // 0 to 16, running from 2dp below the top to 2dp above the bottom.
        canvas.drawLine(cursorWidth / 2, AndroidUtilities.dp(2), cursorWidth / 2, height - AndroidUtilities.dp(2), paint);
        //draw Divider
        if (needDivider) {
            paint_divider.setStrokeWidth(1);
            paint_divider.setColor(0xffd9d9d9);
            // Drawn at height - 1, the last pixel row of the 44dp cell.
            canvas.drawLine(0, height - 1, canvas.getWidth(), height - 1, paint_divider);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent, while height is always exactly 44dp whatever the children ask
        // for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
