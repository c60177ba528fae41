/*
 * Lays out three number wheels side by side: hours 0 to 23, then two wheels of 0 to 59. A change
 * to any wheel reports all three current values to the listener. The third wheel travels as the
 * type argument in both directions.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Hour, minute and second wheels.
 */
public class TimePicker extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hour, int minute, int type);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private OnTimeChangedListener listener;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        hourPicker = createPicker(context, 23);
        minutePicker = createPicker(context, 59);
        secondPicker = createPicker(context, 59);
    }

    /**
     * Every wheel starts at 0, and only its maximum differs.
     */
    private NumberPicker createPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    // The third value passed is the third wheel's value, received by the listener
                    // as type.
                    listener.onTimeChanged(TimePicker.this, hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void init(int hour, int minute, int type, OnTimeChangedListener listener) {
        updateTime(hour, minute, type);
        // The listener is stored only after the wheels hold the initial values.
        this.listener = listener;
    }

    public void updateTime(int hour, int minute, int type) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        // type is placed on the third wheel, whose range is 0 to 59.
        secondPicker.setValue(type);
    }
}
