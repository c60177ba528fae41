/*
 * Builds a fixed two-line vertical block: a heading whose text never changes, and a grey body line
 * that callers fill through setValue. All three constructors go through initView, so both child
 * views exist before setValue can run.
 */
package com.welritor.multiroom.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

public class ConditionCell extends LinearLayout {

    private TextView topTextView;
    private TextView bottomTextView;

    public ConditionCell(Context context) {
        super(context);
        initView(context);
    }

    public ConditionCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConditionCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        topTextView = new TextView(context);
        // The heading text is hard-coded here, and no method changes it; only the body line is set
        // by callers.
        topTextView.setText("病情描述");
        topTextView.setTextColor(0xFF212121);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        topTextView.setPadding(0, 8, 0, 8);
        // Kept to one line, so a long heading is cut instead of pushing the body down.
        topTextView.setSingleLine();
        addView(topTextView, LayoutHelper.createLinear(-1, -2, 16, 0, 16, 0));

        bottomTextView = new TextView(context);
        bottomTextView.setTextColor(0xFFA5A5A5);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bottomTextView.setPadding(0, 8, 0, 8);
        addView(bottomTextView, LayoutHelper.createLinear(-1, -2, 16, 8, 16, 0));
    }

    /**
     * Replaces only the body text. The body view is not single-line, so longer text wraps and the
     * cell grows taller.
     */
    public void setValue(String bottom) {
        bottomTextView.setText(bottom);
    }
}
