/*
 * Holds named tables and string extras, bound by Jackson to the JSON keys Tables and Extras.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class SimpleDataSetBase<T extends SimpleDataTable> {

    @JsonProperty("Tables")
    public Map<String, T> tales;

    @JsonProperty("Extras")
    private Map<String, String> extras;

    public Map<String, T> getTales() {
        return tales;
    }

    public void setTales(Map<String, T> tales) {
        this.tales = tales;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Returns null for an unknown name, and throws NullPointerException if no table map was ever
     * set.
     */
    public T getTable(String tableName) {
        return tales.get(tableName);
    }
}
