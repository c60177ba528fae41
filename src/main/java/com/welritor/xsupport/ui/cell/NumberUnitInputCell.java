/*
 * Pairs a NumberPicker with a unit label in one row, each taking half the width. The picker runs
 * either on a plain integer range from setNumberData or on a list of labels from setStringData,
 * where the value is an index into the labels. getValue returns the raw value and getStringValue
 * the label at that index.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.NumberPicker;

public class NumberUnitInputCell extends LinearLayout {
    private NumberPicker numberPicker;
    private TextView unitView;

    public NumberUnitInputCell(Context context) {
        super(context);
        init(context);
    }

    public NumberUnitInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberUnitInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        numberPicker = new NumberPicker(context);
        // Width 0 with weight 1 on both children splits the row evenly between the picker and the
        // unit.
        addView(numberPicker, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f, 16, 8, 16, 8));

        unitView = new TextView(context);
        unitView.setTextColor(0xde000000);
        AndroidUtilities.setTextSize(unitView, 16);
        unitView.setSingleLine(true);
        unitView.setEllipsize(TextUtils.TruncateAt.END);
        unitView.setGravity(Gravity.CENTER);
        addView(unitView, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f, 8, 16, 8, 16));
    }

    /**
     * min and max are passed to the picker as given; labels set by setStringData are cleared.
     */
    public void setNumberData(int min, int max, CharSequence unit) {
        // Labels are dropped before the new bounds are applied, so an old, shorter label array
        // never has to cover the new range.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        unitView.setText(unit);
    }

    public void setStringData(String[] data, CharSequence unit) {
        // The range is shrunk to 0–0 before the labels change, so it is never wider than the new
        // array while that array is swapped in; only then is the max raised.
        numberPicker.setValue(0);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(0);
        numberPicker.setDisplayedValues(data);

        // Example: three labels give values from 0 to 2.
        numberPicker.setMaxValue(data.length - 1);

        unitView.setText(unit);
    }

    public void setNumber(int value) {
        numberPicker.setValue(value);
    }

    public int getValue() {
        return numberPicker.getValue();
    }

    public String getStringValue() {
        // The value is the label's index, because setStringData starts the range at 0; a value of
        // 2 returns the third label.
        return numberPicker.getDisplayedValues()[numberPicker.getValue()];
    }
}
