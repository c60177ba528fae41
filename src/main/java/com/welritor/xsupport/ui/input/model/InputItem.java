/*
 * Form item that adds extra settings to the base item as plain fields: visibility, format,
 * relation formulas, header key and reference keys. The only behaviour it adds is filtering of
 * default values and a saved or unsaved state derived from the current value.
 */
package com.welritor.xsupport.ui.input.model;

import android.text.TextUtils;

import com.welritor.xsupport.ui.input.core.DefaultValueConfig;

/**
 * 表单项：在 rhealth 的 InputItem 之上加入隐藏、格式、关联公式、所属模板等设置
 */
public class InputItem extends com.welritor.rhealth.library.ui.input.models.InputItem {

    private boolean hidden;
    private String format;
    private String referenceKeys;
    private String relationFormulas;
    private String headerKey;

    public InputItem(String key, int inputType) {
        super(key, inputType);
    }

    public int getInputType() {
        return inputType;
    }

    /**
     * 默认值先经 DefaultValueConfig 处理（如 @当前日期@ 变为当前时间），随后的数据值会覆盖它
     */
    public void setDefaultValue(String defaultValue) {
        // The filtered default goes through setValue, so it shares the slot used for user data and
        // a later setValue replaces it.
        setValue(DefaultValueConfig.filterValue(defaultValue));
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setReferenceKeys(String referenceKeys) {
        this.referenceKeys = referenceKeys;
    }

    public String getRelationFormulas() {
        return relationFormulas;
    }

    public void setRelationFormulas(String relationFormulas) {
        this.relationFormulas = relationFormulas;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    /**
     * 保存状态：有值为 1，无值为 0
     */
    public Object getSaveState() {
        // Returns a boxed Integer 0 or 1; a null value and an empty value both give 0.
        return TextUtils.isEmpty(getValue()) ? 0 : 1;
    }
}
