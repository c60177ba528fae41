/*
 * Wraps the framework picker so listeners receive this subclass, and adds per-column range
 * setters. Those setters assume the year, month and day pickers are the first three children, in
 * that order.
 */
package com.welritor.rhealth.library.ui.components;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * 框架的年/月/日选择器,另可单独限定各列范围(月份范围为1-12)
 */
public class DatePicker extends com.welritor.android.ui.Components.DatePicker {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePicker(Context context) {
        super(context);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        super.init(year, monthOfYear, dayOfMonth, new com.welritor.android.ui.Components.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(com.welritor.android.ui.Components.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Passes this subclass rather than the framework view, so listeners can call the
                // range setters directly.
                listener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
            }
        });
    }

    public void setYearField(int max, int min) {
        // max comes before min here; column 0 is taken to be the year picker.
        setField(0, max, min);
    }

    public void setMonthField(int max, int min) {
        setField(1, max, min);
    }

    public void setDayField(int max, int min) {
        setField(2, max, min);
    }

    public void setMonth(int monthOfYear) {
        // Keeps the current year and day and changes only the month through updateDate.
        updateDate(getYear(), monthOfYear, getDayOfMonth());
    }

    public void setDay(int dayOfMonth) {
        updateDate(getYear(), getMonth(), dayOfMonth);
    }

    /**
     * The child at column must be a NumberPicker, or the cast throws.
     */
    private void setField(int column, int max, int min) {
        NumberPicker picker = (NumberPicker) getChildAt(column);
        picker.setMinValue(min);
        picker.setMaxValue(max);
    }
}
