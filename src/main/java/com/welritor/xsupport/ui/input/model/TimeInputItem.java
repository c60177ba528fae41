/*
 * Input item for the TIME type, fixed to code 104.
 */
package com.welritor.xsupport.ui.input.model;

public class TimeInputItem extends InputItem {
    public TimeInputItem(String key) {
        super(key, 104);
    }

}
