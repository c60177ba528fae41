/*
 * Holds an in-memory table as Jackson-mapped public fields: a name, table-level string properties,
 * three parallel per-column lists (upper-cased names, type names and property maps) and a list of
 * rows. Columns are appended through AddColumn, which keeps the three lists aligned by index.
 * Every lookup by name upper-cases its argument before searching ColumnNames. Rows are created
 * with newRow or appended directly, and cell values are read through the row objects. Serialzer
 * reads these fields directly to write the table to a byte stream.
 */
package com.welritor.rcp;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RCPDataTable implements Serializable {
    @JsonProperty("TableName")
    public String TableName;

    @JsonProperty("ExtendedPropertites")
    public HashMap<String, String> ExtendedPropertites;

    @JsonProperty("ColumnNames")
    public ArrayList<String> ColumnNames;

    @JsonProperty("DataTypes")
    public ArrayList<String> DataTypes;

    /**
     * Entry i holds the properties of column i and is whatever map AddColumn received, null
     * included.
     */
    @JsonProperty("ColumnExtendedPropertites")
    public ArrayList<HashMap<String, String>> ColumnExtendedPropertites;

    @JsonProperty("DataRows")
    public RCPDataList DataRows;

    public RCPDataTable(String name) {
        this.TableName = name;
        ExtendedPropertites = new HashMap<>();
        ColumnNames = new ArrayList<>();
        DataTypes = new ArrayList<>();
        DataRows = new RCPDataList();
        ColumnExtendedPropertites = new ArrayList<>();
    }

    /**
     * The lists and the table-level map go into fresh containers. The per-column property maps are
     * still shared with dt, because ArrayList.addAll copies references, so editing one table's
     * column properties changes the other's.
     */
    public RCPDataTable(RCPDataTable dt) {
        TableName=dt.TableName;
        ExtendedPropertites = new HashMap<>();
        ExtendedPropertites.putAll(dt.GetExtendedPropertity());
        ColumnNames = new ArrayList<>();
        ColumnNames.addAll(dt.ColumnNames);
        DataTypes = new ArrayList<>();
        DataTypes.addAll(dt.DataTypes);
        ColumnExtendedPropertites = new ArrayList<>();
        ColumnExtendedPropertites.addAll(dt.ColumnExtendedPropertites);
        DataRows = new RCPDataList();
       DataRows.addAll(dt.GetDataRows());
    }

    /**
     * 新建DataRow
     *
     * @return
     */
    public RCPDataRow newRow() {
        // The row is appended before it is returned, so RowsCount already counts it and the caller
        // fills it in place.
        RCPDataRow row = new RCPDataRow(this, 4);
        DataRows.add(row);
        return row;
    }

    public void addRow(RCPDataRow row) {
        DataRows.add(row);
    }

    /**
     * 新增RCPDataTable的所有行
     *
     * @param dt
     */
    public void addAllRows(RCPDataTable dt) {
        // Appends the other table's row objects without checking that its columns match this
        // table's.
        DataRows.addAll(dt.GetDataRows());
    }

    public boolean ContainsColumn(String colName) {
        return getColumnIndex(colName) >= 0;
    }

    public String GetColumnName(int index) {
        return ColumnNames.get(index);
    }

    /**
     * 获取Colum的Index，如果不存在返回-1
     *
     * @param colName 按照大写字母进行比较
     * @return
     */
    public int getColumnIndex(String colName) {
        if(TextUtils.isEmpty(colName)){
            return -1;
        }
        // Names are stored upper-cased by AddColumn, so "name" matches a column added as "Name".
        return ColumnNames.indexOf(colName.toUpperCase());
    }

    /**
     * 顺序添加Column
     *
     * @param colName  不区分大小写
     * @param dataType
     * @param prop
     * @return 如果已经存在同名Column，添加失败返回-1，否则返回Index
     */
    public int AddColumn(String colName, String dataType, HashMap<String, String> prop) {
        // Upper-casing first makes the duplicate check case-insensitive and keeps the three lists
        // parallel. On an empty table AddColumn("id", ...) returns 0, and a later AddColumn("ID",
        // ...) returns -1 without touching any list.
        colName = colName.toUpperCase();
        if (ColumnNames.contains(colName)) {
            return -1;
        } else {
            ColumnNames.add(colName);
            DataTypes.add(dataType);
            ColumnExtendedPropertites.add(prop);
            return ColumnNames.size() - 1;
        }
    }

    public int ColumnsCount() {
        return ColumnNames.size();
    }

    public int RowsCount() {
        return DataRows.size();
    }

    /**
     * 获取dataRows
     *
     * @return
     */
    public RCPDataList GetDataRows() {
        return DataRows;
    }

    public RCPDataRow GetDataRow(int rowIndex) {
        return DataRows.get(rowIndex);
    }

    public Object GetDataCell(int rowIndex, int colIndex) {
        return DataRows.get(rowIndex).getCellValue(this, colIndex);
    }

    public Object GetDataCell(int rowIndex, String colName) {
        return DataRows.get(rowIndex).getCellValue(colName);
    }

    //region COLEXTPROP
    public boolean isExistColExtendedPropertyKey(int colIndex, String key) {
        if (ColumnExtendedPropertites != null) {
            // A negative index makes get throw instead of returning false.
            return ColumnExtendedPropertites.get(colIndex).containsKey(key);
        }
        return false;
    }

    public boolean isExistColExtendedPropertityKey(String colName, String key) {
        colName = colName.toUpperCase();
        int i = ColumnNames.indexOf(colName);
        // Unlike the index overload, an unknown name returns false here before any list access.
        if (i < 0) {
            return false;
        }
        return isExistColExtendedPropertyKey(i, key);
    }

    public HashMap<String, String> GetColExtendedPropertity(int colIndex) {
        return ColumnExtendedPropertites.get(colIndex);
    }

    public HashMap<String, String> GetColExtendedPropertity(String colName) {
        colName = colName.toUpperCase();
        // An unknown name gives -1, so the get that follows throws IndexOutOfBoundsException
        // instead of returning null. GetDataType(String) and the key overload taking a name behave
        // the same way.
        int i = ColumnNames.indexOf(colName);
        return GetColExtendedPropertity(i);
    }

    public String GetColExtendedPropertity(int colIndex, String key) {
        HashMap<String, String> hs = GetColExtendedPropertity(colIndex);
        return hs.get(key);
    }

    public String GetColExtendedPropertity(String colName, String key) {
        HashMap<String, String> hs = GetColExtendedPropertity(colName);
        return hs.get(key);
    }

    //endregion

    // region EXTPROP
    public HashMap<String, String> GetExtendedPropertity() {
        return ExtendedPropertites;
    }

    public boolean isExistExtendedPropertyKey(String key) {
        if (ExtendedPropertites != null) {
            return ExtendedPropertites.containsKey(key);
        } else {
            return false;
        }
    }

    public String GetExtendedPropertity(String key) {
        return ExtendedPropertites.get(key);
    }

    public void putExtendedPropertity(String key, String value) {
        ExtendedPropertites.put(key, value);
    }
    // endregion

    public String GetDataType(String colName) {
        colName = colName.toUpperCase();
        int i = ColumnNames.indexOf(colName);
        return GetDataType(i);
    }

    public String GetDataType(int colIndex) {
        return DataTypes.get(colIndex);
    }

    /**
     * Gives the same schema and properties with the empty DataRows made by the constructor. The
     * outer lists and table map are fresh copies, but the per-column property maps are shared with
     * this table.
     */
    public RCPDataTable cloneNoRow() {
        RCPDataTable table = new RCPDataTable(this.TableName);
        table.ExtendedPropertites = new HashMap<>(ExtendedPropertites);
        table.ColumnNames = new ArrayList<>(ColumnNames);
        table.DataTypes = new ArrayList<>(DataTypes);
        table.ColumnExtendedPropertites = new ArrayList<>(ColumnExtendedPropertites);
        return table;
    }
}
