/*
 * One data row: a map from upper-cased column name to value, plus an integer state. Rows start in
 * state 2, and setCellValue moves any state other than 4 to 16.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 包装每行数据结构<br>
 * 已支持ANDRIOD
 * */
public class RCPDataRow implements Serializable {	

	@JsonIgnore
	private static final long serialVersionUID = 1L;
	/** 行状态*/
	@JsonProperty("state")
	public int state = 2;
	/** 行数据*/
	@JsonProperty("datas")
	protected final HashMap<String, Object> datas;
	
	public RCPDataRow(){
		this.datas = new HashMap<String, Object>();
	}
	
	/**
	 * The row starts empty in state 2, and no columns are filled from the table.
	 */
	public RCPDataRow(RCPDataTable table) {
		this.datas =  new HashMap<String, Object>();
        this.state = 2;

        this.datas.clear();

	}

	public RCPDataRow(RCPDataTable table,int state) {
		 this.datas =  new HashMap<String, Object>();
        this.state = state;

        this.datas.clear();

	}
	
	public Object getCellValue(RCPDataTable table,int columnIndex){
		return getCellValue(table.GetColumnName(columnIndex));
	}
	
	public Object getCellValue(String columnName){
		// Upper-casing the name makes lookups case-insensitive, so "id" and "ID" refer to the same
		// cell.
		return this.datas.get(columnName.toUpperCase());
	}
	
	public void setCellValue(RCPDataTable table,int columnIndex,Object value){
		setCellValue(table.GetColumnName(columnIndex), value);
	}
	
	public void setCellValue(String columnName,Object value){
		// 新增行保持新增状态, 其余行标记为已修改
		this.state = (this.state != 4 ? 16 : 4);
		this.datas.put(columnName.toUpperCase(), value);
	}

	/**
	 * Returns the live map. Writing through it changes cells without the state change that
	 * setCellValue applies.
	 */
	public final HashMap<String, Object> getDatas(){
		return this.datas;
	}
}
