/*
 * A framed container with the refresh_border background and one 32-dp progress spinner, centred
 * horizontally at the top with 8-dp margins. ProgressToast uses it as its toast view.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class RefreshCell extends FrameLayout {
    private ProgressBar progressBar;

    public RefreshCell(Context context) {
        super(context);
        init(context);
    }

    public RefreshCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public RefreshCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the cell looks the same whether built in code or inflated
     * from XML.
     */
    private void init(Context context) {
        setBackgroundResource(R.drawable.refresh_border);
        progressBar = new ProgressBar(context);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);

        addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 8, 8, 8, 8));

    }


}
