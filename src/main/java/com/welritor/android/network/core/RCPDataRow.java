/*
 * Stores one row's cell values by upper-cased column name, together with a state code that
 * setCellValue and RCPDataList.delete update.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

public class RCPDataRow implements Serializable{
    /**
     * 2 by default on creation, 4 for rows made by RCPDataTable.newRow, 16 after an edit, and 8
     * once deleted from an RCPDataList.
     */
    @JsonProperty("state")
    public int state;
    @JsonProperty("datas")
    private HashMap<String, Object> cells;

    public RCPDataRow(){
        this.state=2;
        this.cells=new HashMap<String,Object>();
    }
    public RCPDataRow(RCPDataTable dt) {
        this.state=2;
        this.cells=new HashMap<String,Object>();
    }

    public RCPDataRow(RCPDataTable dt, int state) {
        this.state = state;
        this.cells=new HashMap<String,Object>();
    }

    public Object getCellValue(RCPDataTable dt, int colIndex) {
        // Resolves the index to a column name through the table, then looks the cell up by that
        // name.
        String column = dt.GetColumnName(colIndex);
        return getCellValue(column);
    }

    public Object getCellValue(String colName) {
        // Names are upper-cased on both read and write, so "id" and "ID" reach the same cell.
        return cells.get(colName.toUpperCase());
    }

    public void setCellValue(RCPDataTable dt, int colIndex, Object value) {
        final String colName = dt.GetColumnName(colIndex);
        setCellValue(colName, value);
    }

    /**
     * 设置单元格值：新增行(4)保持新增状态，其余行标记为已修改(16)
     */
    public void setCellValue(String colName, Object value) {
        state = state == 4 ? 4
                : 16;
        cells.put(colName.toUpperCase(), value);
    }

    public final HashMap<String,Object> getDatas(){
        // Returns the live map; writes made through it leave state unchanged.
        return this.cells;
    }
}
