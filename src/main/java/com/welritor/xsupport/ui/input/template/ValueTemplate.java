/*
 * Backs a free-text input, with dataValue as its working copy. updateValue seeds the copy from the
 * item, onUpdateValue writes result text to both, and the getters read the copy. setValue changes
 * only the copy and setRealValue changes only the item, so callers must use both to keep them in
 * step. Number inputs build on this class, overriding getEditInputType and createValue.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.InputType;

import com.welritor.xsupport.ui.input.model.ValueInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IValueTemplate;

public class ValueTemplate<T extends ValueInputItem> extends BaseInputTemplate<T> implements IValueTemplate {

    private String dataValue = "";

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            dataValue = bundle.getString("RESULT_VALUE");
            value.setValue(dataValue);
        }
    }

    @Override
    public void updateValue(T value) {
        // Requires a non-null item.
        super.updateValue(value);
        dataValue = value.getValue();
    }

    @Override
    public String getValueText() {
        return dataValue;
    }

    @Override
    public CharSequence createValue() {
        // The display text is the copy passed through getFormatValue, so it follows setValue even
        // when the item holds different text.
        return getFormatValue(dataValue);
    }

    @Override
    public int getMaxLines() {
        return value.getMaxLines();
    }

    @Override
    public int getMaxLength() {
        return value.getMaxLength();
    }

    @Override
    public int getMinLength() {
        return value.getMinLength();
    }

    @Override
    public int getEditInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public String getDataValue() {
        return dataValue;
    }

    public void setValue(String value) {
        this.dataValue = value;
    }

    public void setRealValue(String value) {// 设置value的实际值
        this.value.setValue(value);
    }

    @Override
    public String getDigits() {
        return null;
    }
}
