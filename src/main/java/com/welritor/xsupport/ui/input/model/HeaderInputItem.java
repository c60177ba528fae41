/*
 * Header item of type 101 for one template, holding the expand state, the update function name and
 * parameters, and the template's saved data object.
 */
package com.welritor.xsupport.ui.input.model;

import com.fasterxml.jackson.databind.JsonNode;

public class HeaderInputItem extends InputItem {

    /**
     * Whether the header offers expanding at all, while isExpanded is the current open state; both
     * start true.
     */
    private boolean needExpand = true;
    private boolean isExpanded = true;
    private String updateFunc;
    private String updateParams;
    /**
     * Saved field values keyed by input key; null until setData is called.
     */
    private JsonNode data;

    public HeaderInputItem(String key) {
        super(key, 101);
    }

    public boolean isNeedExpand() {
        return needExpand;
    }

    public void setNeedExpand(boolean expand) {
        this.needExpand = expand;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getUpdateFunc() {
        return updateFunc;
    }

    public void setUpdateFunc(String updateFunc) {
        this.updateFunc = updateFunc;
    }

    public String getUpdateParams() {
        return updateParams;
    }

    public void setUpdateParams(String updateParams) {
        this.updateParams = updateParams;
    }

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }
}
