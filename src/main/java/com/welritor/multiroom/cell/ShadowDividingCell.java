/*
 * Draws a light grey horizontal band whose height is always 12dp, whatever the parent or layout
 * params ask for; its width still follows the parent's measure spec.
 */
package com.welritor.multiroom.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;

public class ShadowDividingCell extends View {
    public ShadowDividingCell(Context context) {
        super(context);
        initView(context);
    }

    public ShadowDividingCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShadowDividingCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The colour comes from the background alone, so no onDraw override is needed.
        setBackgroundColor(0xFFF0F0F0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY with dp(12) replaces any height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
