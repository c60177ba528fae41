/*
 * Text-entry item whose line limit depends only on the input type; both length limits always
 * return 0.
 */
package com.welritor.xsupport.ui.input.model;

/**
 * 文本输入项：普通文本（110）可多行，其余单行；长度为 0 表示不限
 */
public class ValueInputItem extends InputItem {

    public ValueInputItem(String key, int inputType) {
        super(key, inputType);
    }

    public int getMaxLines() {
        return inputType == 110 ? 5 : 1;
    }

    public int getMaxLength() {
        return 0;
    }

    public int getMinLength() {
        return 0;
    }
}
