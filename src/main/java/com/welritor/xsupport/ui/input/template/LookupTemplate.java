/*
 * Backs a pick-from-list input. updateValue parses the item's lookup source into two parallel
 * lists, keyEntities and valueEntities, where index i of one matches index i of the other. The
 * item's value holds the selected key or keys, and createValue maps them back to display labels
 * through those lists. Pickers read the label list and call getSelectedKey with the chosen
 * position, and the chosen key text comes back through onUpdateValue.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ILookupTemplate;

import java.util.ArrayList;
import java.util.List;

public class LookupTemplate extends BaseInputTemplate<LookupInputItem> implements ILookupTemplate {

    /**
     * bindData keeps this list the same length as valueEntities, because lookups depend on
     * matching indexes.
     */
    private final List<String> keyEntities = new ArrayList<>();// 键
    private final List<String> valueEntities = new ArrayList<>();// 值

    @Override
    public CharSequence getHint() {
        return null;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public void updateValue(LookupInputItem source) {
        super.updateValue(source);
        // A null item binds empty lists, which clears any earlier entries.
        bindData(source == null ? "" : source.getLookupSource());
        if (source != null && !TextUtils.isEmpty(source.getValue())) {
            value.setValue(source.getValue());
        }
    }

    @Override
    public String getValueText() {
        String lookupDataValue = getDataValue();
        return lookupDataValue == null ? "" : lookupDataValue;
    }

    private void bindData(String data) {
        // 获取键和值
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            for (String pair : FormatUtils.splitToList(data)) {
                // The entry "a,Apple" gives key a and label Apple, and "b,Bean,Veg" gives key b
                // and label "Veg / Bean". Entries with any other number of commas are dropped, so
                // both lists stay aligned.
                String[] items = pair.split(",");
                if (items.length == 2) {
                    keys.add(items[0]);
                    values.add(items[1]);
                } else if (items.length == 3) {
                    keys.add(items[0]);
                    values.add(String.format("%s / %s", items[2], items[1]));
                }
            }
        }
        bindData(keys, values);
    }

    private void bindData(ArrayList<String> keys, ArrayList<String> values) {
        // Both lists are cleared first, so a rebind replaces entries rather than appending. The
        // lists are final and the getters hand them out, so they are changed in place.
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

    @Override
    public String getSelectedKey(int position) {
        // position must be a valid index into keyEntities; otherwise List.get throws.
        return keyEntities.get(position);
    }

    @Override
    public List<String> getKeyEntities() {
        return keyEntities;
    }

    @Override
    public boolean isMultiple() {
        return value.isMultiple();
    }

    @Override
    public CharSequence createValue() {
        String key = value.getValue();
        if (isMultiple()) {
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            // With keys a,Apple and b,Bean, the value "a,b" shows "Apple，Bean", joined by a
            // full-width comma. Keys not in the list add no label.
            String[] split = key.split(",");
            String names = "";
            int index;
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                index = keyEntities.indexOf(item);
                if (index >= 0) {
                    names = names + valueEntities.get(index);
                    // The separator depends on the key's position in split, not on whether later
                    // keys are found.
                    if (i < split.length - 1) {
                        names = names + "，";
                    }
                }

            }
            return names;
        } else {
            int findIndex = keyEntities.indexOf(key);
            // An unknown or null key gives null, unlike the empty text returned in multiple mode.
            return findIndex < 0 ? null : valueEntities.get(findIndex);
        }
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            String resultValue = bundle.getString("RESULT_VALUE");
            value.setValue(resultValue);
        }
    }

    @Override
    public String getDataValue() {
        // Returns the raw key text, not the label.
        return value == null ? "" : value.getValue();
    }

    /**
     * Sets the item's key text directly, without going through a bundle.
     */
    public void setValue(String value) {
        this.value.setValue(value);
    }
}
