/*
 * A caption row above a number picker, with a unit label beside the picker. The picker works in
 * one of two modes. setNumberData gives a plain integer range. setStringData shows a list of
 * labels, and the picker value is then the label's index. setNumber and getValue write and read
 * that value in whichever mode was set last.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.NumberPicker;
import com.welritor.android.ui.cells.TextDetailSettingsCell;

public class HealthNumberInputCell extends FrameLayout {
    private NumberPicker numberPicker;
    private TextDetailSettingsCell captionCell;
    private TextView unitView;

    public HealthNumberInputCell(Context context) {
        super(context);
        init(context);
    }

    public HealthNumberInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HealthNumberInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        captionCell = new TextDetailSettingsCell(context);
        addView(captionCell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The 64 dp top margin places the picker row below the caption cell, which sits at the top
        // of the same frame.
        addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 8, 64, 8, 8));

        numberPicker = new NumberPicker(context);
        // Picker and unit label both have zero width and weight 1, so they split the row's width
        // equally.
        layout.addView(numberPicker, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, (float) 1, 16, 8, 16, 8));

        unitView = new TextView(context);
        unitView.setTextColor(0xDE000000);
        AndroidUtilities.setTextSize(unitView, 16);
        unitView.setSingleLine(true);
        unitView.setEllipsize(TextUtils.TruncateAt.END);
        unitView.setGravity(Gravity.CENTER);
        layout.addView(unitView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, (float) 1, 8, 16, 8, 16));
    }

    public void setCaption(CharSequence caption, CharSequence indexValue, boolean divider) {
        captionCell.setTextAndValue(caption, indexValue, divider);
    }

    /**
     * Displayed values set earlier by setStringData are cleared.
     */
    public void setNumberData(int minValue, int maxValue, CharSequence unit) {
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        unitView.setText(unit);
    }

    public void setStringData(String[] values, CharSequence unit) {
        // Displayed values are cleared before the range changes and set after it, so labels
        // always cover the range.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        // The range is 0 to values.length - 1. With three labels the picker offers 0, 1 and 2,
        // each shown as values[index].
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
        unitView.setText(unit);
    }

    /**
     * In string mode the value is an index into the array given to setStringData, not a label.
     */
    public void setNumber(int value) {
        numberPicker.setValue(value);
    }

    public int getValue() {
        return numberPicker.getValue();
    }

}
