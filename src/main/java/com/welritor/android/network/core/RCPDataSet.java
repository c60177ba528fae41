/*
 * Groups RCPDataTable objects and finds them by name, ignoring case.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 虚数据集
 */
public class RCPDataSet implements Serializable {

    @JsonProperty("DataTables")
    public ArrayList<RCPDataTable> DataTables = new ArrayList<RCPDataTable>();

    public RCPDataTable getTable(String tableName) {
        // Returns the first table whose name matches ignoring case, or null when none does.
        for (RCPDataTable table : this.DataTables) {
            if (table.TableName.equalsIgnoreCase(tableName)) {
                return table;
            }
        }
        return null;
    }

    public RCPDataTable getTable(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return this.DataTables.get(index);
    }

    public Boolean containTable(String tableName) {
        for (RCPDataTable table : this.DataTables) {
            if (table.TableName.equalsIgnoreCase(tableName)) {
                return true;
            }
        }
        return false;
    }
}
