/*
 * Wraps a single content view in a frame that can draw a vertical selection bar at its left edge
 * and a one-pixel bottom divider. Both are painted in onDraw from flags and settings held in
 * fields. Only setChecked triggers a redraw; the other setters take effect on the next draw.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

public class ListSelectCell extends FrameLayout {

    private final Paint paint = new Paint();
    private final Paint paint_divider = new Paint();

    private int color = 0xFF0288D1;
    /**
     * Stroke width of the selection bar, in pixels. The default is 4dp converted through
     * AndroidUtilities.dp.
     */
    private int cursorWidth = AndroidUtilities.dp(4);

    private boolean isChecked = false;

    private boolean needDivider = false;

    private View contentView;

    public ListSelectCell(Context context) {
        this(context, null);
    }

    public ListSelectCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default. Without this line neither the bar nor the divider
        // would appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked) {
            paint.setColor(color);
            paint.setStrokeWidth(cursorWidth);
            // A stroke is centred on its line, so drawing at x = cursorWidth / 2 places the bar
            // flush with the left edge. For example, a width of 8 at x = 4 covers x 0 to 8. The
            // bar stops 2dp short of the top and bottom.
            canvas.drawLine(cursorWidth / 2, AndroidUtilities.dp(2),
                    cursorWidth / 2, canvas.getHeight() - AndroidUtilities.dp(2), paint);
        }
        if (needDivider) {
            paint_divider.setStrokeWidth(1);
            paint_divider.setColor(0xffd9d9d9);
            // Uses a separate paint so the bar's stroke width and colour don't leak into the
            // divider.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint_divider);
        }
    }

    public void setCursorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Invalidates so the bar appears or disappears at once. setColor, setCursorWidth and
     * setNeedDivider do not invalidate.
     */
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        invalidate();
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Removes all existing children first, so the cell holds exactly one content view, and
     * getContentView returns that view.
     */
    public void setContentView(View contentView) {
        removeAllViews();
        this.contentView = contentView;
        addView(this.contentView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
