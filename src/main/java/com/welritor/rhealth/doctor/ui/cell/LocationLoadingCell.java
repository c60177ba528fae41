/*
 * Stacks a spinner and a "nothing found" text in the same centered spot and shows one of them at a
 * time.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * Row of the address picker while places load; once done without places it says so.
 */
public class LocationLoadingCell extends FrameLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public LocationLoadingCell(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.CENTER, 0, 16, 0, 16));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(0xff757575);
        textView.setText("没有找到地点");
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 16));
    }

    /**
     * INVISIBLE rather than GONE keeps both views measured, so the row keeps its height when it
     * switches. Until this is first called, both views are visible.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        textView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }
}
