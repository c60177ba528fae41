/*
 * Shows a title line above a horizontal row holding a progress bar and a percentage label. The
 * bar's maximum is 100, so setProgress takes a percentage and updates the bar and the label
 * together.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

public class ProgressCell extends LinearLayout {

    private TextView titleView;
    private ProgressBar progressBar;
    private TextView rateView;

    public ProgressCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProgressCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 16, 16, 0));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The horizontal progress style is passed as the default style attribute, so this is a
        // horizontal bar rather than the default spinning indicator.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the bar's value equals the percentage shown in the label.
        // ProgressBar clamps values outside 0 to 100, while the label shows the raw number.
        progressBar.setMax(100);
        // A weight of 1.0 lets the bar fill the width the wrap-content label leaves.
        layout.addView(progressBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                1.0f, 16, 16, 16, 8, 16));

        rateView = new TextView(context);
        rateView.setSingleLine();
        rateView.setMaxLines(1);
        rateView.setEllipsize(TextUtils.TruncateAt.END);
        rateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rateView.setTextColor(0xff212121);
        // Matches the bar's starting progress of 0 before any setProgress call.
        rateView.setText("0%");
        layout.addView(rateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 0, 16, 16, 16));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For example, 42 fills 42 of 100 on the bar and sets the label to "42%".
        rateView.setText(String.valueOf(progress) + "%");
    }
}
