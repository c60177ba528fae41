/*
 * Backs a choice list. The item's lookup source is parsed into parallel key and label lists, the
 * item stores the chosen key, and the display text is the label at that key's position. A page
 * shows getValueEntities, maps the picked index back through getSelectedKey, and sends that key in
 * RESULT_VALUE to onUpdateValue.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.rhealth.library.ui.input.models.InputItem;

import java.util.ArrayList;
import java.util.List;

public class LookupTemplate extends CustomTemplate implements ILookupPageTemplate {
    /**
     * Kept parallel with keyEntities: index i in each list belongs to the same entry.
     */
    private final List<String> valueEntities;
    private final List<String> keyEntities;

    public LookupTemplate() {
        super();
        keyEntities = new ArrayList<>();
        valueEntities = new ArrayList<>();
    }

    @Override
    public void updateValue(InputItem value) {
        super.updateValue(value);
        String lookupData = value == null ? "" : value.getLookupSource();
        bindData(lookupData);
        if (!TextUtils.isEmpty(value.getValue())) {
            this.value.setValue(value.getValue());
        }
    }

    /**
     * Each item is split on commas. "1,Male" gives key "1" and label "Male", and "7,Ward,Bldg"
     * gives key "7" and label "Bldg / Ward". Items with any other field count are dropped from
     * both lists, which keeps the lists aligned.
     */
    private void bindData(String lookupData) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(lookupData)) {
            List<String> items = FormatUtils.splitToList(lookupData);
            for (String viewItem : items) {
                String[] split = viewItem.split(",");
                if (split.length == 2) {
                    keys.add(split[0]);
                    values.add(split[1]);
                } else if (split.length == 3) {
                    keys.add(split[0]);
                    values.add(String.format("%s / %s", split[2], split[1]));
                }
            }
            bindData(keys, values);
        } else {
            bindData(null, null);
        }
    }

    /**
     * Replaces both lists; null or empty input leaves the matching list empty. These are the same
     * list objects that getValueEntities hands out, so anyone holding them sees the change.
     */
    public void bindData(ArrayList<String> keys, ArrayList<String> values) {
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
    public List<String> getValueEntities() {
        return valueEntities;
    }

    /**
     * An index outside the key list throws IndexOutOfBoundsException.
     */
    @Override
    public String getSelectedKey(int selectItemIndex) {
        return keyEntities.get(selectItemIndex);
    }

    @Override
    public CharSequence createValue() {
        String rawValue = value.getValue();
        int pos = keyEntities.indexOf(rawValue);
        // A value not found in the keys falls back to the first entry; an empty list shows nothing.
        if (valueEntities.isEmpty()) {
            return "";
        }
        if (pos < 0) {
            pos = 0;
        }
        return valueEntities.get(pos);
    }

    @Override
    public void onUpdateValue(Bundle data) {
        if (data != null && data.size() > 0) {
            String key = data.getString("RESULT_VALUE");
            this.value.setValue(key);
        }
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }

    public void setValue(String value) {
        this.value.setValue(value);
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_LOOKUP;
    }

}
