/*
 * A FrameLayout that can draw a one-pixel line along any of its four edges, each side with its own
 * on/off flag and colour. The setters only store flags and colours, and onDraw reads them on the
 * next draw pass. setNeedDivider switches all four sides at once but keeps their colours. Every
 * colour starts as the light grey 0xffd9d9d9.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutWithDivider extends FrameLayout {
    private final Paint paint = new Paint();
    private boolean needDivider_left = false;
    private int color_left = 0xffd9d9d9;
    private boolean needDivider_top = false;
    private int color_top = 0xffd9d9d9;
    private boolean needDivider_right = false;
    private int color_right = 0xffd9d9d9;
    private boolean needDivider_bottom = false;
    private int color_bottom = 0xffd9d9d9;

    public FrameLayoutWithDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FrameLayoutWithDivider(Context context) {
        this(context, null);
    }

    public FrameLayoutWithDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Without clearing this flag FrameLayout would skip onDraw and no edge would ever be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Here w holds the canvas height and h the width, and the drawing calls below use them
        // that way. On a 200 by 50 canvas w is 50, and the bottom line runs from (0, 49) to (200,
        // 49).
        final int w = canvas.getHeight();
        final int h = canvas.getWidth();

        // One paint serves every side: only the colour changes between sides, so the stroke width
        // is set once per pass.
        paint.setStrokeWidth(1);
        if (needDivider_left) {
            paint.setColor(color_left);
            canvas.drawLine(0, 0, 0, w, paint);
        }
        if (needDivider_top) {
            paint.setColor(color_top);
            canvas.drawLine(0, 0, h, 0, paint);
        }
        if (needDivider_right) {
            paint.setColor(color_right);
            // The right and bottom lines are inset by one pixel so the stroke lands on the last
            // visible column or row.
            canvas.drawLine(h-1, 0, h-1, w, paint);
        }
        if (needDivider_bottom) {
            paint.setColor(color_bottom);
            canvas.drawLine(0, w - 1, h, w - 1, paint);
        }
    }


    public void setNeedDivider(boolean needDivider) {
        // The chained assignment gives all four flags the same value and leaves the colours as
        // they were.
        this.needDivider_left = this.needDivider_bottom = this.needDivider_right = this.needDivider_top = needDivider;
    }

    public void setNeedDivider_left(boolean needDivider) {
        this.needDivider_left = needDivider;
    }

    /**
     * The two-argument setters also replace that side's colour, and the colour persists even if
     * the one-argument setter is used later.
     */
    public void setNeedDivider_left(boolean needDivider, int color) {
        this.needDivider_left = needDivider;
        this.color_left = color;
    }


    public void setNeedDivider_top(boolean needDivider) {
        this.needDivider_top = needDivider;
    }

    public void setNeedDivider_top(boolean needDivider, int color) {
        this.needDivider_top = needDivider;
        this.color_top = color;
    }

    public void setNeedDivider_right(boolean needDivider) {
        this.needDivider_right = needDivider;
    }

    public void setNeedDivider_right(boolean needDivider, int color) {
        this.needDivider_right = needDivider;
        this.color_right = color;
    }

    public void setNeedDivider_bottom(boolean needDivider) {
        this.needDivider_bottom = needDivider;
    }

    public void setNeedDivider_bottom(boolean needDivider, int color) {
        this.needDivider_bottom = needDivider;
        this.color_bottom = color;
    }
}
