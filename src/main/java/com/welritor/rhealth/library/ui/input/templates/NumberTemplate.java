/*
 * Value template that opens a plain numeric keyboard and reports the number type code.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.text.InputType;

public class NumberTemplate extends ValueTemplate {
    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_VALUE_NUMBER;
    }

    @Override
    public int getEditInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
