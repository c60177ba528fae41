/*
 * Input item fixed to type code 118 that carries only its key.
 */
package com.welritor.xsupport.ui.input.model;

public class ActionInputItem extends InputItem {
    public ActionInputItem(String key) {
        super(key, 118);
    }
}
