/*
 * An ordered list of tables, looked up by case-insensitive name or by position.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已支持ANDRIOD
 * */
public class RCPDataSet implements Serializable {
	@JsonIgnore
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("DataTables")
	public final ArrayList<RCPDataTable> DataTables;	

	public RCPDataSet() {
		super();
		this.DataTables = new ArrayList<RCPDataTable>();
	}	
	
	public RCPDataTable getTable(String tableName){
		// Returns the first table whose name matches, so with duplicate names the earlier table
		// wins. Returns null when none matches.
		for (RCPDataTable rcpDataTable : this.DataTables) {
			if(rcpDataTable.TableName.equalsIgnoreCase(tableName)){
				return rcpDataTable;
			}
		}
		return null;
	}
	
	public RCPDataTable getTable(int tableIndex){
		// An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
		return this.DataTables.get(tableIndex);
	}
	
	public Boolean containTable(String tableName){
		for (RCPDataTable rcpDataTable : this.DataTables) {
			if(rcpDataTable.TableName.equalsIgnoreCase(tableName)){
				return true;
			}
		}
		return false;		
	}
}
