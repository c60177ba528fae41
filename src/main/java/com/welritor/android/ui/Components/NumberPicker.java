/*
 * Subclasses the platform NumberPicker with only the Context constructor.
 */
package com.welritor.android.ui.Components;

import android.content.Context;

/**
 * The framework's name for the platform number picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }
}
