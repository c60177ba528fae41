/*
 * Fills its bounds with a flat tint and overlays a grid of one-dp lines spaced 9dp apart. All
 * sizing comes from the bounds the host sets.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welritor.android.AndroidUtilities;

public class MapPlaceholderDrawable extends Drawable {
    private Paint paint;
    private Paint linePaint;

    public MapPlaceholderDrawable() {
        paint = new Paint();
        paint.setColor(0xffded7d6);

        linePaint = new Paint();
        linePaint.setColor(0xffc6bfbe);
        linePaint.setStrokeWidth(AndroidUtilities.dp(1));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
        int dp = AndroidUtilities.dp(9);
        // Counts whole 9dp cells, and each loop draws a line at the far edge of each cell, so no
        // line falls on the left or top edge. With 27px spacing, a 100px width gives 3 vertical
        // lines at 27, 54 and 81 from the left.
        int w = getBounds().width() / dp;
        int h = getBounds().height() / dp;
        int left = getBounds().left;
        int top = getBounds().top;
        for (int i = 0; i < w; i++) {
            float l = left + dp * (i + 1);
            // Each line spans the full bounds height, even past the last whole cell.
            canvas.drawLine(l, (float) top, l, (float) (top + getBounds().height()), linePaint);
        }
        for (int i = 0; i < h; i++) {
            float t = top + dp * (i + 1);
            canvas.drawLine((float) left, t, (float) (left + getBounds().width()), t, linePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return 0;
    }
}
