/*
 * Fills its width with a fixed background colour and forces its height to 8dp in onMeasure.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;

/**
 * A thin grey band between two groups of rows.
 */
public class SectionCell extends FrameLayout {

    public SectionCell(Context context) {
        super(context);
        setBackgroundColor(0xfff0f0f0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact spec of dp(8) ignores whatever height the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(8), MeasureSpec.EXACTLY));
    }
}
