/*
 * Builds a SimpleDataSet by collecting tables keyed by their name, plus string extras, then
 * passing both maps to a new data set in create.
 */
package com.welritor.android.network.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleDataSetCreator {
    private final Map<String, SimpleDataTable> tables;

    private final Map<String, String> extras;

    public SimpleDataSetCreator() {
        tables = new HashMap<String, SimpleDataTable>();
        extras = new HashMap<String, String>();
    }

    /**
     * A second table with the same name replaces the first. A null table or an empty name is
     * rejected before anything is stored.
     */
    public final SimpleDataSetCreator addTable(SimpleDataTable sdTable) throws Exception {
        if (sdTable == null) {
            throw new NullPointerException("Table can not be null");
        }
        if (TextUtils.isEmpty(sdTable.getName())) {
            throw new IllegalArgumentException("TableName can not be empty");
        }
        tables.put(sdTable.getName(), sdTable);
        return this;
    }

    public final SimpleDataSetCreator addExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    /**
     * Each call makes a new SimpleDataSet from the tables and extras collected so far.
     */
    public final SimpleDataSet create() {
        SimpleDataSet dataSet = new SimpleDataSet();
        dataSet.setTales(tables);
        dataSet.setExtras(extras);
        return dataSet;
    }
}
