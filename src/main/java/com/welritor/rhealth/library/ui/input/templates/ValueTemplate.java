/*
 * Holds the text of a free value field apart from the bound item, and passes the item's decimal
 * settings and bounds on to the value page. updateValue seeds the text from the item, result
 * bundles replace it, and createValue renders it for display, in italics when the value is
 * decimal. Subclasses change the keyboard, key filter or validation.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;

import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.rhealth.library.ui.input.models.InputItem;

public class ValueTemplate extends CustomTemplate implements IValuePageTemplate {
    private String dataValue;
    private boolean isMulti = true;

    @Override
    public void updateValue(InputItem value) {
        super.updateValue(value);
        // A missing item value starts as "0" for decimals and as empty text otherwise.
        if (value.getValue() == null) {
            dataValue = value.isDecimal() ? "0" : "";
        } else {
            dataValue = value.getValue();
        }
    }

    @Override
    public int getDecimalPlaces() {
        return value.getDecimalPlace();
    }

    @Override
    public float getMax() {
        return value.getMax().floatValue();
    }

    @Override
    public float getMin() {
        return value.getMin().floatValue();
    }

    @Override
    public boolean isDecimal() {
        return value.isDecimal();
    }

    @Override
    public void onUpdateValue(Bundle data) {
        if (data != null && data.size() > 0) {
            dataValue = data.getString("RESULT_VALUE");
        }
    }

    @Override
    public CharSequence createValue() {
        // Empty text shows "0" for decimals, matching the default set in updateValue.
        if (TextUtils.isEmpty(dataValue)) {
            return isDecimal() ? "0" : "";
        }
        SpannableString valueSpannable = new SpannableString(dataValue);
        if (isDecimal()) {
            TextSpannableStringUtils.setStyleSpan(valueSpannable, Typeface.ITALIC, 0, dataValue.length());
        }
        return valueSpannable;
    }

    @Override
    public boolean isMulti() {
        return isMulti;
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_VALUE;
    }

    @Override
    public String getDataValue() {
        return dataValue;
    }

    public void setValue(String value) {
        this.dataValue = value;
    }

    /**
     * Null means no key filter; IDCardNumTemplate overrides this.
     */
    public String getDigits() {
        return null;
    }

    /**
     * ValuePage uses this only when the template is not decimal; decimal fields get a signed
     * decimal keyboard instead.
     */
    @Override
    public int getEditInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }
}
