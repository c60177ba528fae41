/*
 * Number item of type 115 with a unit label.
 */
package com.welritor.xsupport.ui.input.model;

import android.text.TextUtils;

public class NumberUnitInputItem extends NumberInputItem {

    private String unit;

    public NumberUnitInputItem(String key) {
        super(key, 115);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void setFormat(String format) {
        super.setFormat(format);
        if (TextUtils.isEmpty(format)) {
            return;
        }
        // Removes the span from the first brace to the last one, so "{0.0}kg" leaves "kg" as the
        // unit.
        this.unit = format.replaceAll("\\{.*\\}", "");
    }
}
