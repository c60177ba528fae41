/*
 * Section heading row: it shows its own name as the value, reports the header type code and
 * ignores any update bundle.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;

import com.welritor.android.ui.input.template.Template;

public class HeaderTemplate extends Template<String> {
    @Override
    public CharSequence createValue() {
        return getName();
    }

    @Override
    public int getInputType() {
        return CustomInputTemplate.INPUT_TYPE_ERP_HEADER;
    }

    @Override
    public void onUpdateValue(Bundle data) {

    }

}
