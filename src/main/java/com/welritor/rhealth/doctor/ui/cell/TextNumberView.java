/*
 * Stacks a number above a white caption, both centred horizontally. setTextNumber replaces both
 * texts at once, while setNum updates only the number.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TextNumberView extends LinearLayout {
    private final TextView textView;
    private final TextView numberView;

    public TextNumberView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        numberView = new TextView(context);
        numberView.setText("10");
        numberView.setTextColor(getResources().getColor(R.color.c2));
        // These sizes are given without a unit, so both are sp and scale with the user's font-size
        // setting.
        numberView.setTextSize(14);
        addView(numberView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        textView = new TextView(context);
        textView.setText("已开药方");
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));
    }

    public void setTextNumber(String num, String text){
        numberView.setText(num);
        textView.setText(text);
    }
    /**
     * Takes any CharSequence, so callers can pass styled text for the number.
     */
    public void setNum(CharSequence charSequence) {
        numberView.setText(charSequence);
    }
}
