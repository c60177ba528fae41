/*
 * Base for form field templates holding a key, a display name, a typed value and an enabled flag
 * that starts false; subclasses define how the value is shown, their input type code and how a
 * result bundle updates them. Pages send results back under RESULT_KEY and RESULT_VALUE.
 */
package com.welritor.android.ui.input.template;

import android.os.Bundle;

public abstract class Template<V> {

    public final static String RESULT_KEY = "RESULT_KEY";
    public final static String RESULT_VALUE = "RESULT_VALUE";
    protected String key;
    protected CharSequence name;
    protected V value;
    private boolean enabled = false;

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnable() {
        return enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }

    public void updateValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public abstract CharSequence createValue();

    public abstract int getInputType();

    public abstract void onUpdateValue(Bundle values);
}
