/*
 * Represents a section header row with no editable text: getValueText and createValue return null,
 * and onUpdateValue ignores results. The expansion flag, update function name, its parameters and
 * the JSON data all live on the HeaderInputItem. They are read or changed through that item, so
 * the template keeps no state of its own.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IHeaderTemplate;

public class HeaderTemplate extends BaseInputTemplate<HeaderInputItem> implements IHeaderTemplate {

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
    public boolean isExpanded() {
        return value.isExpanded();
    }

    @Override
    public boolean needExpand() {
        return value.isNeedExpand();
    }

    @Override
    public void toggleExpanded() {
        // Flips the flag stored on the item, so isExpanded reflects the change at once.
        value.setExpanded(!value.isExpanded());
    }

    @Override
    public String getUpdateFunc() {
        return value.getUpdateFunc();
    }

    @Override
    public String getUpdateParams() {
        return value.getUpdateParams();
    }

    @Override
    public JsonNode getData() {
        return value.getData();
    }

    @Override
    public Object getDataValue() {
        // Returns the item's raw value, unlike the null display text.
        return value.getValue();
    }

    @Override
    public CharSequence getTip() {
        return null;
    }
}
