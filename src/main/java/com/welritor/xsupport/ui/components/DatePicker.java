/*
 * Subclass of the shared date picker whose init takes a listener typed to this class. It wraps
 * that listener in the parent's listener type and reports this instance as the view.
 */
package com.welritor.xsupport.ui.components;

import android.content.Context;

/**
 * 日期选择器，回调中给出本类型的选择器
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
                // Passes DatePicker.this rather than the view argument, so the callback receives
                // this subclass.
                listener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
            }
        });
    }
}
