/*
 * Backs a time input whose shown and returned text lives in timeValue rather than on the item.
 * updateValue seeds timeValue from the item's value through FormatUtils.formatValue. onUpdateValue
 * replaces it with the result text, and nothing here writes that text back to the item.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ITimeTemplate;

public class TimeTemplate extends BaseInputTemplate<TimeInputItem> implements ITimeTemplate {

    private String timeValue = "";

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            // A bundle without RESULT_VALUE sets timeValue to null.
            timeValue = bundle.getString("RESULT_VALUE");
        }
    }

    @Override
    public CharSequence createValue() {
        return timeValue;
    }

    @Override
    public String getDataValue() {
        return timeValue;
    }

    @Override
    public void updateValue(TimeInputItem value) {
        // Requires a non-null item, since its value is read directly.
        super.updateValue(value);
        timeValue = FormatUtils.formatValue(value.getValue());
    }

    @Override
    public String getValueText() {
        return timeValue;
    }
    
    @Override
    public CharSequence getTip() {
        return null;
    }
}
