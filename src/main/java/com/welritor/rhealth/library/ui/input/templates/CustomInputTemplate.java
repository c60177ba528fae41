/*
 * Base for the form templates. It defines the input type codes that templates report from
 * getInputType, and it reads the enabled state and hint from the bound item. updateValue copies
 * the key, name and enabled flag from the item into the template after the parent has stored the
 * item.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.util.Pair;

import com.welritor.android.ui.input.template.Template;
import com.welritor.rhealth.library.ui.input.models.InputItem;

public abstract class CustomInputTemplate<T extends InputItem> extends Template<T> implements ICustomInputTemplate {
    public static final int INPUT_TYPE_ERP_HEADER = 101;
    public static final int INPUT_TYPE_ERP_CHECKBOX = 102;
    public static final int INPUT_TYPE_ERP_VALUE = 103;
    public static final int INPUT_TYPE_ERP_DATE = 104;
    public static final int INPUT_TYPE_ERP_LOOKUP = 105;
    public static final int INPUT_TYPE_ERP_DIVIDER = 107;
    public static final int INPUT_TYPE_ERP_VALUE_DECIMAL = 108;
    public static final int INPUT_TYPE_ERP_TIME = 109;
    public static final int INPUT_TYPE_ERP_VALUE_PHONE = 110;
    public static final int INPUT_TYPE_ERP_VALUE_NUMBER = 111;
    public static final int INPUT_TYPE_ERP_VALUE_ID_CARD = 112;

    @Override
    public boolean isEnable() {
        return value.isEnable();
    }

    @Override
    public void updateValue(T value) {
        super.updateValue(value);
        setKey(value.getKey());
        setName(value.getName());
        setEnable(value.isEnable());
    }

    /**
     * The default check accepts any text and gives no message; PhoneNumberTemplate overrides it to
     * refuse text that fails its pattern.
     */
    @Override
    public Pair<Boolean, String> checkValueSafe(String value) {

        return new Pair<>(true, null);
    }

    @Override
    public CharSequence getHint() {
        return value.getHint();
    }
}
