/*
 * Stacks two text lines: a larger value line above a smaller state line, each padded 16 on both
 * sides. setValue and setState each take the text and its colour together, so the colours set in
 * init last only until the first call.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class ValueStateCell extends LinearLayout {

    private TextView valueView;
    private TextView stateView;

    public ValueStateCell(Context context) {
        this(context, null);
    }

    public ValueStateCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueStateCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The value line is added first so it sits above the state line.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueView.setTextColor(0xff212121);
        valueView.setMinLines(1);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 8, 16, 8));

        stateView = new TextView(context);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stateView.setMinLines(1);
        stateView.setTextColor(getResources().getColor(R.color.text_primary));
        stateView.setEllipsize(TextUtils.TruncateAt.END);
        stateView.setGravity(Gravity.CENTER_VERTICAL);
        addView(stateView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 0, 16, 8));
    }


    /**
     * color is a packed ARGB int such as 0xff212121, not a resource id; for a colour resource,
     * resolve it with getResources().getColor first.
     */
    public void setValue(CharSequence value, int color) {
        valueView.setText(value);
        valueView.setTextColor(color);
    }

    /**
     * Takes the same kind of ARGB int as setValue and replaces the state text and colour in one
     * call.
     */
    public void setState(CharSequence state, int color) {
        stateView.setText(state);
        stateView.setTextColor(color);
    }
}
