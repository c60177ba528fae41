/*
 * Backs a linked-field input. dataMap holds, in insertion order, this item's key and the keys
 * listed in nextClassKey, each mapped to a label once a result arrives. onUpdateValue stores the
 * result on the item and parses it into the map. dataValue then holds the label for this item's
 * own key, which the getters return. getNextNextClassKeys and getDataMap expose those keys and
 * labels to callers.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.model.RelationInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RelationTemplate extends BaseInputTemplate<RelationInputItem> implements IRelationTemplate {

    /**
     * The LinkedHashMap keeps keys in the order updateValue adds them. It is never cleared, so
     * keys from earlier binds remain.
     */
    private Map<String, String> dataMap = new LinkedHashMap<>();
    private String dataValue = "";

    @Override
    public void updateValue(RelationInputItem value) {
        super.updateValue(value);
        if (value != null) {
            // Keys enter with a null label; later result entries overwrite these placeholders.
            dataMap.put(value.getKey(), null);
            if (!TextUtils.isEmpty(value.getNextClassKey())) {
                String[] split = value.getNextClassKey().split(",");
                for (String s : split) {
                    dataMap.put(s, null);
                }
            }
        }
    }

    @Override
    public String getValueText() {
        return dataValue == null ? "" : dataValue;
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            String value = bundle.getString("RESULT_VALUE");
            this.value.setValue(value);
            bindData(this.value.getValue());
        }
    }

    private void bindData(String data) {
        // Empty result text leaves both the map and dataValue unchanged.
        if (!TextUtils.isEmpty(data)) {
            for (String item : FormatUtils.splitToList(data)) {
                String[] pair = item.split(",");
                if (pair.length == 2) {
                    // Entries follow the lookup rules: "k,Name" maps k to Name, "k,Name,Group"
                    // maps k to "Group / Name", and other shapes are skipped.
                    dataMap.put(pair[0], pair[1]);
                } else if (pair.length == 3) {
                    dataMap.put(pair[0], String.format("%s / %s", pair[2], pair[1]));
                }
            }
            // If this item's key still has no label, dataValue becomes null and the getters show
            // "".
            dataValue = dataMap.get(value.getKey());
        }
    }

    @Override
    public CharSequence createValue() {
        return dataValue == null ? "" : dataValue;
    }

    @Override
    public Object getDataValue() {
        return dataValue == null ? "" : dataValue;
    }

    @Override
    public String getSuperClassKey() {
        return value.getSuperClassKey();
    }

    @Override
    public List<String> getNextNextClassKeys() {
        // Returns a copy of the keys. On the first bind, this item's own key comes first.
        return new ArrayList<>(dataMap.keySet());
    }

    /**
     * Sets the shown label without touching dataMap or the item.
     */
    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public Map<String, String> getDataMap() {
        // Returns the live map, so changes made by callers affect later lookups.
        return dataMap;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }
}
