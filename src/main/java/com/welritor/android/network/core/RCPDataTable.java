/*
 * Holds a table's schema and rows. ColumnNames, DataTypes and ColumnExtendedPropertites are
 * parallel lists indexed by column position, with names stored upper-case by AddColumn. Rows live
 * in an RCPDataList whose cells are keyed by the same upper-cased names. Name-based lookups
 * upper-case their argument and resolve it through ColumnNames, so a column is found whatever case
 * the caller uses. Table-level key/value properties are kept separately in ExtendedPropertites.
 */
package com.welritor.android.network.core;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 虚拟数据表
 */
public class RCPDataTable implements Serializable {

    @JsonProperty("TableName")
    public String TableName;
    @JsonProperty("ExtendedPropertites")
    public HashMap<String, String> ExtendedPropertites;
    @JsonProperty("ColumnNames")
    public ArrayList<String> ColumnNames;
    @JsonProperty("DataTypes")
    public ArrayList<String> DataTypes;
    @JsonProperty("ColumnExtendedPropertites")
    public ArrayList<HashMap<String, String>> ColumnExtendedPropertites;
    @JsonProperty("DataRows")
    public RCPDataList DataRows;

    /**
     * Leaves every field null; they must be assigned, for example by JSON reading, before the
     * other methods are used.
     */
    public RCPDataTable() {

    }

    public RCPDataTable(String tableName) {
        this.TableName = tableName;
        this.ExtendedPropertites = new HashMap<String, String>();
        this.ColumnNames = new ArrayList<String>();
        this.DataTypes = new ArrayList<String>();
        this.DataRows = new RCPDataList();
        this.ColumnExtendedPropertites = new ArrayList<HashMap<String, String>>();
    }

    /**
     * The lists are new but their elements are shared: the per-column property maps and the row
     * objects are the same instances as in source. Only source's live rows are copied.
     */
    public RCPDataTable(RCPDataTable source) {
        this.TableName = source.TableName;
        this.ExtendedPropertites = new HashMap<String, String>();
        this.ExtendedPropertites.putAll(source.ExtendedPropertites);
        this.ColumnNames = new ArrayList<String>();
        this.ColumnNames.addAll(source.ColumnNames);
        this.DataTypes = new ArrayList<String>();
        this.DataTypes.addAll(source.DataTypes);
        this.ColumnExtendedPropertites = new ArrayList<HashMap<String, String>>();
        this.ColumnExtendedPropertites.addAll(source.ColumnExtendedPropertites);
        this.DataRows = new RCPDataList();
        this.DataRows.addAll(source.DataRows);
    }

    /**
     * The row starts in state 4 and is appended at once, so it counts in RowsCount straight away.
     */
    public RCPDataRow newRow() {
        // 4: 新增行状态
        RCPDataRow row = new RCPDataRow(this, 4);
        this.DataRows.add(row);
        return row;
    }

    /**
     * Adds the row with whatever state it already has.
     */
    public void addRow(RCPDataRow row) {
        this.DataRows.add(row);
    }

    public void addAllRows(RCPDataTable dataTable) {
        this.DataRows.addAll(dataTable.GetDataRows());
    }

    public boolean ContainsColumn(String colName) {
        // Matches getColumnIndex, so the name is upper-cased before the lookup.
        return getColumnIndex(colName) >= 0;
    }

    public String GetColumnName(int index) {
        return this.ColumnNames.get(index);
    }

    public int getColumnIndex(String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return -1;
        }
        return this.ColumnNames.indexOf(columnName.toUpperCase());
    }

    /**
     * With columns ID and NAME, AddColumn("name", ...) returns -1 and changes nothing, while
     * AddColumn("age", ...) adds AGE and returns 2. The three lists grow together so their indices
     * stay aligned.
     */
    public int AddColumn(String columnName, String dataTypeName, HashMap<String, String> expProperty) {
        columnName = columnName.toUpperCase();
        if (this.ColumnNames.contains(columnName)) {
            // 已经存在同名列，不加入
            return -1;
        }
        this.ColumnNames.add(columnName);
        this.DataTypes.add(dataTypeName);
        this.ColumnExtendedPropertites.add(expProperty);
        return this.ColumnNames.size() - 1;
    }

    public int ColumnsCount() {
        return this.ColumnNames.size();
    }

    public int RowsCount() {
        return this.DataRows.size();
    }

    public RCPDataList GetDataRows() {
        return this.DataRows;
    }

    public RCPDataRow GetDataRow(int index) {
        return this.DataRows.get(index);
    }

    /**
     * Maps the column index to its name, then reads the row's cell by that name.
     */
    public Object GetDataCell(int rowIndex, int columnIndex) {
        return this.DataRows.get(rowIndex).getCellValue(this, columnIndex);
    }

    public Object GetDataCell(int rowIndex, String colName) {
        return this.DataRows.get(rowIndex).getCellValue(colName);
    }

    /**
     * Returns false only when the whole list is null; colIndex must be in range.
     */
    public boolean isExistColExtendedPropertyKey(int colIndex, String key) {
        if (this.ColumnExtendedPropertites != null) {
            return this.ColumnExtendedPropertites.get(colIndex).containsKey(key);
        } else {
            return false;
        }
    }

    public boolean isExistColExtendedPropertityKey(String colName, String key) {
        colName = colName.toUpperCase();
        // An unknown name gives -1, which returns false.
        int index = this.ColumnNames.indexOf(colName);
        if (index < 0) {
            return false;
        }
        return isExistColExtendedPropertyKey(index, key);
    }

    public HashMap<String, String> GetColExtendedPropertity(int colIndex) {
        return this.ColumnExtendedPropertites.get(colIndex);
    }

    /**
     * The name must be an existing column: an unknown name gives index -1, which List.get rejects
     * with an exception.
     */
    public HashMap<String, String> GetColExtendedPropertity(String colName) {
        colName = colName.toUpperCase();
        int index = this.ColumnNames.indexOf(colName);
        return GetColExtendedPropertity(index);
    }

    public String GetColExtendedPropertity(int colIndex, String key) {
        HashMap<String, String> map = GetColExtendedPropertity(colIndex);
        return map.get(key);
    }

    public String GetColExtendedPropertity(String colName, String key) {
        HashMap<String, String> map = GetColExtendedPropertity(colName);
        return map.get(key);
    }

    public HashMap<String, String> GetExtendedPropertity() {
        return this.ExtendedPropertites;
    }

    /**
     * A null property map gives false rather than an exception.
     */
    public boolean isExistExtendedPropertyKey(String key) {
        if (this.ExtendedPropertites != null) {
            return this.ExtendedPropertites.containsKey(key);
        } else {
            return false;
        }
    }

    public String GetExtendedPropertity(String key) {
        return this.ExtendedPropertites.get(key);
    }

    public void putExtendedPropertity(String key, String value) {
        this.ExtendedPropertites.put(key, value);
    }

    public String GetDataType(String columnName) {
        columnName = columnName.toUpperCase();
        int index = this.ColumnNames.indexOf(columnName);
        return GetDataType(index);
    }

    public String GetDataType(int index) {
        return this.DataTypes.get(index);
    }


    /**
     * Copies the schema and table properties into new collections but starts with no rows. As in
     * the copy constructor, the per-column maps are shared with this table.
     */
    public RCPDataTable cloneNoRow() {
        RCPDataTable to = new RCPDataTable(this.TableName);
        to.ExtendedPropertites = new HashMap<String, String>(this.ExtendedPropertites);
        to.ColumnNames = new ArrayList<String>(this.ColumnNames);
        to.DataTypes = new ArrayList<String>(this.DataTypes);
        to.ColumnExtendedPropertites = new ArrayList<HashMap<String, String>>(this.ColumnExtendedPropertites);
        return to;
    }

}
