/*
 * Represents a separator row with no value: every accessor returns null and onUpdateValue ignores
 * its bundle.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

public class DividerTemplate extends BaseInputTemplate<InputItem> {

    @Override
    public void onUpdateValue(Bundle bundle) {

    }

    @Override
    public String getValueText() {
        return null;
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public Object getDataValue() {
        return null;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }
}
