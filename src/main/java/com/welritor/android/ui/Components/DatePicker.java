/*
 * Combines three number wheels into a date, showing months 1 to 12 but exposing them 0-based. Any
 * wheel change first recomputes how many days the chosen month has, then reports the date to the
 * listener. updateDate sets year and month before limiting and setting the day, so a day such as
 * 31 is checked against the new month.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels; the month is 0-based as in Calendar.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The year wheel spans 1900 to 2100.
        yearPicker = createPicker(context, 1900, 2100);
        monthPicker = createPicker(context, 1, 12);
        dayPicker = createPicker(context, 1, 31);
    }

    private NumberPicker createPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // Runs before the listener is called, so the day wheel's range already matches the
                // new year and month when the date is reported.
                updateDayRange();
                if (listener != null) {
                    listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Starts from a blank calendar so the current time does not affect the computed month.
        calendar.clear();
        calendar.set(getYear(), getMonth(), 1);
        // Sets the day wheel's maximum to the length of the chosen month; for example, year 2024
        // with month 1 (February) gives 29.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        updateDate(year, monthOfYear, dayOfMonth);
        // The listener is stored only after the wheels hold the initial date.
        this.listener = listener;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        yearPicker.setValue(year);
        // Converts from the 0-based month: month 0 shows as 1 on the wheel.
        monthPicker.setValue(monthOfYear + 1);
        updateDayRange();
        dayPicker.setValue(dayOfMonth);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
