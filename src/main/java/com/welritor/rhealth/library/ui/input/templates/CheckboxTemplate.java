/*
 * Keeps a checkbox state as the string "1" or "0" in the bound item and flips it on request.
 * toggleValue builds the same result bundle a page would send and routes it through onUpdateValue.
 * That method stores the new value before the inherited code notifies the observer, so the
 * observer reads the updated state.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;
import android.text.TextUtils;

public class CheckboxTemplate extends CustomTemplate implements ICheckboxPageTemplate {
    @Override
    public void toggleValue() {
        boolean newToggleValue = !getDataValue();
        Bundle bundle = new Bundle();
        bundle.putString("RESULT_KEY", getKey());
        bundle.putString("RESULT_VALUE", newToggleValue ? "1" : "0");
        onUpdateValue(bundle);
    }

    @Override
    public void onUpdateValue(Bundle data) {
        if (value != null && data != null) {
            value.setValue(data.getString("RESULT_VALUE"));
        }
        super.onUpdateValue(data);
    }

    @Override
    public Boolean getDataValue() {
        String bolValue = "";
        if (value != null) {
            bolValue = value.getValue();
        }
        return toBool(bolValue);
    }

    /**
     * Only the exact string "1" is true; null, empty, "0" and anything else read as unchecked.
     */
    private static boolean toBool(final String value) {
        if (TextUtils.equals("1", value)) {
            return true;
        }
        return false;
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_CHECKBOX;
    }
}
