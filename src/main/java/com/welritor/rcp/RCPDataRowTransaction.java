/*
 * Buffers cell changes for one row of a table and writes them on commit through the row's
 * setCellValue. begin and cancel both discard pending changes.
 */
package com.welritor.rcp;

import java.util.HashMap;
import java.util.Iterator;

public class RCPDataRowTransaction {
	private final RCPDataTable mTable;
	private final int mRowIndex;
	private final HashMap<String,Object> mDataTemp;
	
	RCPDataRowTransaction(RCPDataTable table, int rowIndex){
		this.mDataTemp = new HashMap<String,Object>();
		this.mTable = table;
		this.mRowIndex = rowIndex;
	}
	
	public static RCPDataRowTransaction instance(RCPDataTable table, int rowIndex){
		return new RCPDataRowTransaction(table,rowIndex);
	}
	
	public void begin(){
		this.mDataTemp.clear();
	}
	
	public void updateCellValue(String columnName,Object value){
		this.mDataTemp.put(columnName, value);
	}
	
	public void cancel(){
		this.mDataTemp.clear();
	}
	
	public void commit(){
		RCPDataRow row = null;
		// A negative index makes commit write into a row obtained from the table's newRow. Any
		// other index edits the existing row at that position.
		if( this.mRowIndex < 0 ){
			row = this.mTable.newRow();
		}else{
			row = this.mTable.GetDataRow(this.mRowIndex );
		}
		// Changes are applied in HashMap order, and the later of two updates to the same column
		// wins. The buffer is not cleared afterwards, so a second commit applies the same values
		// again.
		Iterator<String> keys = this.mDataTemp.keySet().iterator();
		String key = null;
		while(keys.hasNext()){
			key = keys.next();
			row.setCellValue(key, this.mDataTemp.get(key));
		}
	}
}
