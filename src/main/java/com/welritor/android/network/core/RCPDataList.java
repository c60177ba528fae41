/*
 * Holds a table's rows as live rows plus rows removed by delete, so removed rows can still be sent
 * back with a deleted state. Access through get and size sees live rows only, while sizeAll and
 * getAll walk both lists.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚列表
 */
public class RCPDataList implements Serializable {
    @JsonProperty("DataRows")
    private List<RCPDataRow> dataRows = new ArrayList<RCPDataRow>();

    @JsonProperty("DeleteRows")
    private List<RCPDataRow> deleteRows = new ArrayList<RCPDataRow>();

    public boolean add(RCPDataRow rcpDataRow) {
        return dataRows.add(rcpDataRow);
    }
    public boolean addAll(ArrayList<RCPDataRow> rows){
        return dataRows.addAll(rows);
    }
    public void addAll(RCPDataList list){
        // Only the other list's live rows are copied, not its deleted ones.
        dataRows.addAll(list.dataRows);
    }

    public boolean delete(int i) {
        int n = this.dataRows.size();
        // An out-of-range index returns false without touching either list.
        if (n <= 0 || i < 0 || i >= n) {
            return false;
        } else {
            try {
                RCPDataRow dr = this.dataRows.remove(i);
                // 新增行(4)直接移除，其余行标记为删除(8)后保留
                if (dr.state != 4) {
                    dr.state = 8;
                    this.deleteRows.add(dr);
                }
                return true;
            } catch (IndexOutOfBoundsException io) {
                io.printStackTrace();
                return false;
            }
        }
    }

    public RCPDataRow get(int i) {
        return dataRows.get(i);
    }

    public int size() {
        return dataRows.size();
    }

    protected int sizeAll() {
        return dataRows.size() + deleteRows.size();
    }

    protected RCPDataRow getAll(int i) {
        // Live rows come first, then deleted ones: with 3 live and 2 deleted rows, getAll(4)
        // returns deleteRows.get(1).
        if (i < dataRows.size()) {
            return dataRows.get(i);
        }
        return deleteRows.get(i - dataRows.size());
    }

    /**
     * Returns the internal list, so removals made through it skip delete's state marking.
     */
    public List<RCPDataRow> getDataRows() {
        return dataRows;
    }

    public List<RCPDataRow> getDeleteRows() {
        return deleteRows;
    }

}
