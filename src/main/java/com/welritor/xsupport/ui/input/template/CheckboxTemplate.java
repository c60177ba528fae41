/*
 * Backs a yes/no checkbox input. The item's value holds "1" or "0" text, and dataValue caches it
 * as a boolean. updateValue (initial binding) and onUpdateValue (result bundles) each refresh the
 * text and the cache together. toggleValue reuses the bundle path, so the two stay in step.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ICheckboxTemplate;

public class CheckboxTemplate extends BaseInputTemplate<CheckboxInputItem> implements ICheckboxTemplate {

    private boolean dataValue;

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            String resultValue = bundle.getString("RESULT_VALUE");
            value.setValue(resultValue);
            dataValue = toBool(resultValue);
        }
    }

    @Override
    public void updateValue(CheckboxInputItem value) {
        super.updateValue(value);
        if (value != null) {
            dataValue = toBool(value.getValue());
        }
    }

    /**
     * Flips the cached state and sends it through onUpdateValue as a bundle, so the item text and
     * dataValue change in one step. For example, from false it writes "1" and returns true.
     * onUpdateValue reads only RESULT_VALUE, so the key entry has no effect there.
     */
    public boolean toggleValue() {
        boolean newValue = !getDataValue();

        Bundle bundle = new Bundle();
        bundle.putString("RESULT_KEY", getKey());
        bundle.putString("RESULT_VALUE", newValue ? "1" : "0");
        onUpdateValue(bundle);
        return dataValue;
    }

    @Override
    public CharSequence createValue() {
        String valueText = getValueText();

        Pair<String, String> captions = getCaptions();
        if (captions != null) {
            // Only "0" picks the first caption; any other text, such as "1", picks the second.
            return TextUtils.equals("0", valueText) ? captions.first : captions.second;
        } else {
            // Without captions the fallback is the built-in no/yes text, chosen by the same "0"
            // test.
            return TextUtils.equals("0", valueText) ? "否" : "是";
        }
    }

    @Override
    public Boolean getDataValue() {
        return dataValue;
    }

    private boolean toBool(String value) {
        // Only exactly "1" counts as checked; null, empty or any other text gives false.
        return TextUtils.equals("1", value);
    }

    @Override
    public String getValueText() {
        CharSequence tmp = value == null ? "0" : value.getValue();
        // A missing item or an empty value reads as "0", so createValue shows the unchecked
        // caption.
        return TextUtils.isEmpty(tmp) ? "0" : tmp.toString();
    }

    public Pair<String, String> getCaptions() {
        return value == null ? null : value.getCaptions();
    }

    @Override
    public CharSequence getTip() {
        return null;
    }
}
