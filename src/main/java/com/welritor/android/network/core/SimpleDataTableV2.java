/*
 * Extends the table with per-column extras, read from the JSON key ColExtra as a map from column
 * name to its own string map.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class SimpleDataTableV2 extends SimpleDataTable {
    @JsonProperty("ColExtra")
    private Map<String, Map<String, String>> colExtras;

    public Map<String, String> getColExtra(String columnName) {
        if (colExtras != null && colExtras.containsKey(columnName)) {
            return colExtras.get(columnName);
        }
        return null;
    }

    /**
     * Returns null both when the column has no extras and when the key is missing from them.
     */
    public String getColExtra(String columnName, String key) {
        Map<String, String> map = getColExtra(columnName);
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }
}
