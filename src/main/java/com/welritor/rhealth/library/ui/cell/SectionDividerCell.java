/*
 * A blank spacer whose height is forced to exactly 16 dp, whatever its layout params ask for.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;

public class SectionDividerCell extends View {
    public SectionDividerCell(Context context) {
        super(context);
    }

    public SectionDividerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionDividerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width is measured from the parent's spec as usual.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(16), MeasureSpec.EXACTLY));
    }

}
