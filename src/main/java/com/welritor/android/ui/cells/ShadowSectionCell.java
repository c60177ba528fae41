/*
 * Paints a vertical three-stop gradient whose outer stops match and whose middle stop differs, and
 * forces its height to 12dp.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;

/**
 * A 12dp gap between groups, shaded towards its edges.
 */
public class ShadowSectionCell extends FrameLayout {

    public ShadowSectionCell(Context context) {
        super(context);
        setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe0e0e0, 0xfff0f0f0, 0xffe0e0e0}));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with an exact dp(12), so the parent's requested height never
        // applies.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
