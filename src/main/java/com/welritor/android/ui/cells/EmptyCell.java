/*
 * Provides a blank row whose height is forced to a pixel value, 0 until setHeight is called.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A blank spacer row of a set height in pixels.
 */
public class EmptyCell extends FrameLayout {

    private int cellHeight;

    public EmptyCell(Context context) {
        super(context);
    }

    public void setHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exact, whatever the parent asks, while the width still follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
