/*
 * Buffers cell edits for one row and applies them together on commit; until then the table is
 * untouched, and cancel or begin discards them. A negative row index makes commit append a new
 * row.
 */
package com.welritor.android.network.core;

import java.util.HashMap;
import java.util.Map;

/**
 * RC+ 数据行修改事务
 *
 */
public class RCPDataRowTransaction {

    private final RCPDataTable table;
    private final int rowIndex;
    private final HashMap<String,Object> pendingValues = new HashMap<String, Object>();

    RCPDataRowTransaction(RCPDataTable table, int rowIndex) {
        this.table = table;
        this.rowIndex = rowIndex;
    }

    public static RCPDataRowTransaction instance(RCPDataTable table, int rowIndex) {
        return new RCPDataRowTransaction(table, rowIndex);
    }

    public void begin() {
        pendingValues.clear();

    }

    public void updateCellValue(String columnName, Object value) {
        pendingValues.put(columnName, value);
    }

    public void cancel() {
        pendingValues.clear();
    }

    public void commit() {
        final RCPDataRow row;
        if (rowIndex < 0) {
            row = table.newRow();
        } else {
            row = table.GetDataRow(rowIndex);
        }
        // Each value goes through setCellValue, so an existing row becomes state 16 while a new
        // row stays at 4. Pending values remain after commit, so a second commit applies them
        // again, and for a negative index it also appends another row.
        for (Map.Entry<String, Object> entry : pendingValues.entrySet()) {
            row.setCellValue(entry.getKey(), entry.getValue());
        }
    }
}
