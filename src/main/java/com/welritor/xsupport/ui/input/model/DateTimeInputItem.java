/*
 * Date input item of type 105 that also asks for a time field unless needTimeField is switched
 * off.
 */
package com.welritor.xsupport.ui.input.model;

public class DateTimeInputItem extends DateInputItem {
    private boolean needTimeField = true;

    public DateTimeInputItem(String key) {
        super(key, 105);
    }

    public boolean needTimeField() {
        return needTimeField;
    }

    public void setNeedTimeField(boolean needTimeField) {
        this.needTimeField = needTimeField;
    }
}
