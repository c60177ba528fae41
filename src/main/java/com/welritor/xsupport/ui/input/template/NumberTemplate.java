/*
 * Narrows the text input to numbers, reading the bounds and the scale from the NumberInputItem.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.InputType;

import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.template.interfaces.INumberTemplate;

public class NumberTemplate<T extends NumberInputItem> extends ValueTemplate<T> implements INumberTemplate {

    @Override
    public int getEditInputType() {
        // A scale of 0 or less gives an integer keyboard; a scale of 2, for example, adds the
        // decimal flag.
        return getScale() <= 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public float getMax() {
        // Requires the item's max and min to be set. Both are converted to float.
        return value.getMax().floatValue();
    }

    @Override
    public float getMin() {
        return value.getMin().floatValue();
    }

    @Override
    public int getScale() {
        return value.getScale();
    }
}
