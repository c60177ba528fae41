/*
 * Builds a SimpleDataTable from a column list and rows of string arrays. Columns must be added
 * first, because each row is checked against the column count at that moment. create pairs each
 * row with the column names into an ordered map.
 */
package com.welritor.android.network.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleDataTableCreator {
    protected final String tableName;

    protected final List<String> columns;

    protected final List<String[]> rows;

    protected final Map<String, String> extras;

    /**
     * A null or empty name fails with NullPointerException.
     */
    public SimpleDataTableCreator(String tableName) throws Exception {
        if (TextUtils.isEmpty(tableName)) {
            throw new NullPointerException("TableName can not be empty!");
        }
        this.columns = new ArrayList<String>();
        this.rows = new ArrayList<String[]>();
        this.extras = new HashMap<String, String>();
        this.tableName = tableName;
    }

    public final SimpleDataTableCreator addColumns(String... columns) {
        if (columns != null && columns.length > 0) {
            this.columns.addAll(Arrays.asList(columns));
        }
        return this;
    }

    public final SimpleDataTableCreator addRow(String... rowData) throws Exception {
        if (rowData == null) {
            throw new NullPointerException("RowData can not be null");
        }
        // The check uses the current column count, and create indexes every row by the final
        // count. Adding columns after rows makes create run past the end of the earlier, shorter
        // arrays.
        if (rowData.length != columns.size()) {
            throw new IllegalArgumentException(
                    "RowData's length doesn't equal columns' size");
        }
        rows.add(rowData);
        return this;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public final SimpleDataTableCreator addExtra(String key, String value) {
        this.extras.put(key, value);
        return this;
    }

    public SimpleDataTable create() {
        SimpleDataTable sdt = new SimpleDataTable();
        sdt.setName(tableName);
        sdt.setExtra(extras);

        List<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
        for (String[] rowData : rows) {
            LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
            for (int i = 0; i < columns.size(); i++) {
                // Duplicate column names collapse, with the later value kept: columns (id, id) and
                // row ("1", "2") give {id=2}.
                rowMap.put(columns.get(i), rowData[i]);
            }
            data.add(rowMap);
        }
        sdt.setData(data);
        return sdt;
    }
}
