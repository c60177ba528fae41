/*
 * String input template that also keeps a list of keys and a list of values filled by bindData;
 * onUpdateValue takes RESULT_VALUE from a result bundle and falls back to an empty string when it
 * is absent.
 */
package com.welritor.android.ui.input.template;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LookupTemplate extends InputTemplate<String> {
    /**
     * 主键
     */
    protected final List<String> keyEntities = new ArrayList<>();
    /**
     * 值
     */
    protected final List<String> valueEntities = new ArrayList<>();

    public LookupTemplate(String key) {
        super(key);
    }

    @Override
    public void onUpdateValue(Bundle values) {
        updateValue(values.getString(Template.RESULT_VALUE, ""));
    }

    @Override
    public int getInputType() {
        return 5;
    }

    public void bindData(ArrayList<String> keys, ArrayList<String> values) {
        // Both lists are replaced, not appended to; a null or empty argument leaves that list
        // empty.
        keyEntities.clear();
        if (keys != null && keys.size() > 0) {
            keyEntities.addAll(keys);
        }

        valueEntities.clear();
        if (values != null && values.size() > 0) {
            valueEntities.addAll(values);
        }
    }

    @Override
    public CharSequence createValue() {
        return null;
    }
}
