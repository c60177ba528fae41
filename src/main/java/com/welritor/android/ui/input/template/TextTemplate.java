/*
 * String template shown as its own value; isMulti makes the text page multi-line, and a result
 * bundle lacking RESULT_VALUE sets the value to an empty string.
 */
package com.welritor.android.ui.input.template;

import android.os.Bundle;

public class TextTemplate extends InputTemplate<String> {

    public boolean isMulti;

    public TextTemplate(String key) {
        super(key);
    }

    @Override
    public void onUpdateValue(Bundle values) {
        updateValue(values.getString(Template.RESULT_VALUE, ""));
    }

    @Override
    public int getInputType() {
        return 3;
    }

    @Override
    public CharSequence createValue() {
        return value;
    }
}
