/*
 * Wraps the framework switch row and mirrors the checked value in a field, updated by both
 * setters, so isChecked returns the last value passed through either.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;

/**
 * The framework's switch row with grey text, remembering its checked state for the order screen.
 */
public class TextCheckCell extends com.welritor.android.ui.cells.TextCheckCell {
    /**
     * Reflects only values passed through the two overridden setters below.
     */
    private boolean checked;

    public TextCheckCell(Context context) {
        super(context);
        setTextColor(0xff757575);
    }

    @Override
    public void setTextAndCheck(CharSequence text, boolean value, boolean divider) {
        super.setTextAndCheck(text, value, divider);
        checked = value;
    }

    @Override
    public void setChecked(boolean value) {
        super.setChecked(value);
        checked = value;
    }

    public boolean isChecked() {
        return checked;
    }
}
