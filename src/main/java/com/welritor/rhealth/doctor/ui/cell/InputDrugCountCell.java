/*
 * Builds a horizontal drug-quantity stepper with "-", a number field, "+" and a unit label, using
 * fixed bounds of 0 and 99. A text watcher normalises typed input. The buttons read the value
 * through getCount, step it by one and write it back through the field, so their results are also
 * checked by the watcher. No listener is notified, so callers must read the value with getCount.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.helper.MatchesHelper;

public class InputDrugCountCell extends LinearLayout {

    private TextView subView;
    private TextView addView;
    private EditText countView;
    /**
     * Stays empty until setUnit is called.
     */
    private TextView unitView;

    public InputDrugCountCell(Context context) {
        this(context, null);
    }

    public InputDrugCountCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputDrugCountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        {// subView
            subView = new TextView(context);
            subView.setText("-");
            subView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            subView.setGravity(Gravity.CENTER);
            subView.setTextColor(getResources().getColor(R.color.body_text_3));
            subView.setBackgroundResource(R.drawable.sub_selector);
            subView.setClickable(true);
            addView(subView, LayoutHelper.createLinear(32, 32, Gravity.CENTER, 16, 16, 16, 16));
        }

        {// countView
            countView = new EditText(context);
            countView.setText("0");
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            countView.setGravity(Gravity.CENTER);
            countView.setTextColor(getResources().getColor(R.color.body_text_1));
            countView.setBackgroundResource(R.drawable.square_input_selector);
            countView.setInputType(InputType.TYPE_CLASS_NUMBER);
            countView.setSelection(countView.getText().length());
            addView(countView, LayoutHelper.createLinear(56, 32, 1.0f, Gravity.CENTER, 0, 16, 0, 16));
        }

        {// addView
            addView = new TextView(context);
            addView.setText("+");
            addView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            addView.setGravity(Gravity.CENTER);
            addView.setTextColor(getResources().getColor(R.color.theme_primary));
            addView.setBackgroundResource(R.drawable.add_selector);
            addView.setClickable(true);
            addView(addView, LayoutHelper.createLinear(32, 32, Gravity.CENTER, 16, 16, 16, 16));
        }

        {// unitView
            unitView = new TextView(context);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            unitView.setGravity(Gravity.CENTER);
            unitView.setTextColor(getResources().getColor(R.color.body_text_1));
            addView(unitView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 32, 1.0f, Gravity.CENTER, 16, 16, 16, 16));
        }

        countView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strValue = s.toString();
                // Two-character text with a leading zero, such as "07", is reduced to its second
                // digit, "7".
                if (strValue.matches("^0\\d$")) {
                    char[] charAry = strValue.toCharArray();
                    // This setText runs the watcher again on "7". That nested run matches neither
                    // branch, so it returns without further changes.
                    countView.setText(String.valueOf(charAry[1]));
                    countView.setSelection(countView.getText().length());
                } else if (MatchesHelper.isNum(strValue) && Integer.parseInt(strValue) > 99) {
                    countView.setText(String.valueOf(99));
                    countView.setSelection(countView.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        subView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that isNum rejects counts as 0, so "-" does nothing on an empty field.
                int count = getCount();
                // The lower bound is 0 here, and it applies only to this button. The upper bound
                // of 99 is enforced both by "+" and by the watcher.
                if (count > 0) {
                    count -= 1;
                    countView.setText(String.valueOf(count));
                    countView.setSelection(countView.getText().length());
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                if (count < 99) {
                    count += 1;
                    countView.setText(String.valueOf(count));
                    countView.setSelection(countView.getText().length());
                }
            }
        });
    }

    /**
     * Parses the field. It returns 0 for any text MatchesHelper.isNum rejects, including an empty
     * field.
     */
    public int getCount() {
        String value = countView.getText().toString();
        if (MatchesHelper.isNum(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * Unlike the button handlers, this does not move the cursor to the end. Values above 99 are
     * still lowered to 99 by the watcher when isNum accepts them.
     */
    public void setCount(int count) {
        countView.setText(String.valueOf(count));
    }

    public void setUnit(String unit) {
        // Prefixes the unit with a fixed label. Each call replaces the previous text instead of
        // adding to it.
        unitView.setText("单位：" + unit);
    }

}
