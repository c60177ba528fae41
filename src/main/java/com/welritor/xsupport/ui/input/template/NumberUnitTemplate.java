/*
 * Adds a unit suffix to the number input's display text and exposes the item's default number.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.TextUtils;

import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.template.interfaces.INumberUnitTemplate;

public class NumberUnitTemplate extends NumberTemplate<NumberUnitInputItem> implements INumberUnitTemplate {

    @Override
    public String getUnit() {
        return value.getUnit();
    }

    @Override
    public float getDefaultValue() {
        return value.getDefaultNum();
    }

    @Override
    public CharSequence createValue() {
        CharSequence n = super.createValue();
        // "12" with unit "kg" shows "12 kg"; empty text shows "" with no unit.
        return TextUtils.isEmpty(n) ? "" : (n + " " + getUnit());
    }

}
