/*
 * Subclasses the platform Switch with only the Context constructor.
 */
package com.welritor.android.ui.Components;

import android.content.Context;

/**
 * The framework's name for the platform switch.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }
}
