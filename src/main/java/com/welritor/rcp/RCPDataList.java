/*
 * Holds a table's live rows and, separately, rows taken out through delete. get and size see only
 * the live rows. sizeAll and getAll cover both lists, with deleted rows indexed after the live
 * ones.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已支持ANDRIOD
 *
 */
public class RCPDataList implements Serializable { 
	@JsonProperty("DataRows")
	private final List<RCPDataRow> DataRows ;
	@JsonProperty("DeleteRows")
	private final List<RCPDataRow> DeleteRows ;
	
	public RCPDataList(){
		this.DataRows = new ArrayList<RCPDataRow>();
		this.DeleteRows = new ArrayList<RCPDataRow>();
	}
	
	public boolean add(RCPDataRow row){
	       return this.DataRows.add(row);
	}
	
	public boolean addAll(ArrayList<RCPDataRow> list){
		return this.DataRows.addAll(list);
	}
	
	public void addAll(RCPDataList list){
		// Copies only the other list's live rows; its deleted rows are not carried over.
		this.DataRows.addAll(list.DataRows);
	}
	
	public boolean delete(int rowIndex){	
		int rowscount = this.DataRows.size();
		// An index outside 0 to size-1, or an empty list, returns false without changing anything.
		if(rowscount ==0 || rowIndex <0 || rowIndex >= rowscount) return false;
		try{
			RCPDataRow row = this.DataRows.remove(rowIndex);
			// 新增行直接移除, 其余行标记为删除状态
			if (row.state == 4) {
				return true;
			} else{
				// A row in the default state 2 is marked 8 and kept in DeleteRows, so it still
				// counts in sizeAll.
				row.state = 8;
				return this.DeleteRows.add(row);
			}
		} catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	public RCPDataRow get(int index){
		return this.DataRows.get(index);
	}
	
	public int size(){
		return this.DataRows.size();
	}
	
	protected int sizeAll(){
		return this.DataRows.size()+this.DeleteRows.size();
	}
	
    protected RCPDataRow getAll(int rowIndex)
    {
        // With 3 live rows and 2 deleted rows, index 3 maps to DeleteRows[0] and index 4 to
        // DeleteRows[1].
        if (rowIndex < this.DataRows.size())
            return this.DataRows.get(rowIndex);
        else
        {
        	rowIndex = rowIndex -this.DataRows.size();
        	return this.DeleteRows.get(rowIndex);
        }
    }	
	
}
