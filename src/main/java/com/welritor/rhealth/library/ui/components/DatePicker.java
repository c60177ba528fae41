package com.welritor.rhealth.library.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 年/月/日三列选择器;月份对外从0开始,各列范围可单独限定
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateChangedListener onDateChangedListener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = createPicker(context, 1900, 2100);
        monthPicker = createPicker(context, 1, 12);
        dayPicker = createPicker(context, 1, 31);
    }

    private NumberPicker createPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        yearPicker.setValue(year);
        monthPicker.setValue(monthOfYear + 1);
        dayPicker.setValue(dayOfMonth);
        onDateChangedListener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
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

    public void setYearField(int max, int min) {
        setField(yearPicker, max, min);
    }

    /**
     * 月份范围为1-12
     */
    public void setMonthField(int max, int min) {
        setField(monthPicker, max, min);
    }

    public void setDayField(int max, int min) {
        setField(dayPicker, max, min);
    }

    public void setMonth(int monthOfYear) {
        monthPicker.setValue(monthOfYear + 1);
    }

    public void setDay(int dayOfMonth) {
        dayPicker.setValue(dayOfMonth);
    }

    private static void setField(NumberPicker picker, int max, int min) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
    }
}
