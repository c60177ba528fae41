/*
 * Keeps the time in its own string. updateValue formats the item's raw value through FormatUtils
 * into timeValue, and later result bundles replace timeValue directly. Both the display text and
 * the data value come from that field, and updates leave the bound item's value unchanged.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;

import com.welritor.android.common.FormatUtils;
import com.welritor.rhealth.library.ui.input.models.InputItem;

public class TimeTemplate extends CustomTemplate implements ITimePageTemplate {

    private String timeValue;

    @Override
    public CharSequence createValue() {
        return timeValue;
    }

    @Override
    public void updateValue(InputItem value) {
        super.updateValue(value);
        String rawValue = value.getValue();
        this.timeValue = FormatUtils.formatValue(rawValue);
    }

    @Override
    public void onUpdateValue(Bundle data) {
        if (data != null && data.size() > 0) {
            timeValue = data.getString("RESULT_VALUE");
        }
    }

    @Override
    public String getDataValue() {
        return timeValue;
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_TIME;
    }
}
