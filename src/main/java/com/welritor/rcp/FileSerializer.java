/*
 * Writes an object graph to a file under a fixed directory as a stream of UTF-8 text and raw
 * bytes, with two-byte markers (0xFF followed by a code byte) around and between values. The
 * constructor replaces any existing file and opens the shared output stream. Serialse then hands
 * the object to ObjSerialize, which picks a writer from the object's lower-cased simple class
 * name. Writers for data sets, tables, lists and maps call ObjSerialize or StringSerialize again
 * for nested values, so nesting follows the object graph. getInputStream opens a file from the
 * same directory for reading.
 */
package com.welritor.rcp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class FileSerializer{
	/**
	 * Shared by every writer in this class. It stays null when the constructor catches an I/O
	 * error, so the first write of a later Serialse call throws.
	 */
	private FileOutputStream stream;
	
	/**
	 * Joined to the file name by plain concatenation, so "a.dat" becomes "/mnt/sdcard/a.dat".
	 */
	private static final String mPath = "/mnt/sdcard/";
	
	/**
	 * Deleting and then recreating the file means each instance starts from an empty file. Errors
	 * are only printed, and the object is still constructed.
	 */
	public FileSerializer(String strFileName) {
		try{
			File mFile = new File(mPath + strFileName);
			if(mFile.exists()){
				mFile.delete(); // 删除已经存在的文件
			}
			mFile.createNewFile();
			stream = new FileOutputStream(mFile);
		}catch(FileNotFoundException e){
			
			e.printStackTrace();
			
		}catch(IOException e){
			
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Returns null when the file cannot be opened, after printing the stack trace.
	 */
	public FileInputStream getInputStream(String strFileName) {
		FileInputStream inputStream = null;
		try{
			inputStream = new FileInputStream(mPath + strFileName);
		}catch(FileNotFoundException e){
			
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * The flush runs after the whole graph is written. The stream is not closed here, so more
	 * objects can be appended to the same file.
	 */
	public void Serialse(Object obj)  throws Exception {
		this.ObjSerialize(obj);
		// 刷新文件输出流
		stream.flush();
	}


	/**
	 * Returns the same two bytes that AddSpliter(InfoDefine.DATA_PART_SPLITER) writes.
	 */
	public byte[] GetItemSpliter() {
		return (new byte[] { (byte) 0xFF, InfoDefine.DATA_PART_SPLITER });
	}

	private void ObjSerialize(Object obj) throws Exception {
		// A null value gets a NULL_FLAG marker and no type information.
		if (obj == null) {
			this.AddSpliter(InfoDefine.NULL_FLAG);
			return;
		}
		// For example, an Integer yields "integer", a byte array yields "byte[]", and a
		// LinkedHashMap yields "linkedhashmap". The last one matches no branch in RouteFunction.
		String objfulltype = obj.getClass().getSimpleName();
		this.RouteFunction(obj, objfulltype.toLowerCase());
	}

	/**
	 * Always writes exactly two bytes: 0xFF and then the given code.
	 */
	private void AddSpliter(byte splited) throws Exception {
		this.stream.write(new byte[] { (byte) 0xFF, splited }, 0, 2);
	}

	/**
	 * 序列化路由函数, 按类型名分派
	 * @param obj
	 * @param objtype
	 * @throws Exception
	 */
	private void RouteFunction(Object obj, String objtype) throws Exception{
		// Dispatch uses only the exact simple name. A subclass with a different simple name
		// matches none of these branches, and nothing is written for it.
		if (objtype.equalsIgnoreCase("string")) {
			this.StringSerialize(obj.toString());
		} else {
			// These values are written as bare toString text with no type marker. An Integer 42
			// and the String "42" therefore produce the same bytes.
			if (objtype.equalsIgnoreCase("integer") || objtype.equalsIgnoreCase("boolean") || objtype.equalsIgnoreCase("double")
					|| objtype.equalsIgnoreCase("float") || objtype.equalsIgnoreCase("long")) {
				this.StringSerialize(obj.toString());
			}else if(objtype.equalsIgnoreCase("date")) {
				this.DateSerialize((Date) obj);
			}else if (objtype.equalsIgnoreCase("arraylist")) {
				this.ListSerialize((ArrayList) obj);
			} else if (objtype.equalsIgnoreCase("hashmap")){
    			this.HashmapSerialize((HashMap) obj);
    		} else if (objtype.equalsIgnoreCase("rcpdataset")){
    			this.DataSetSerialize((RCPDataSet) obj);
    		} else if (objtype.equalsIgnoreCase("rcpdatatable")){
    			this.DataTableSerialize((RCPDataTable) obj);
    		} else if (objtype.equalsIgnoreCase("byte[]")) {
				this.BytesSerialize((byte[]) obj);				
			}
		}		
	}

	private void DataSetSerialize(RCPDataSet dataset) throws Exception{
		// Between DATASET_FLAG1 and DATASET_FLAG2 the tables follow each other with no separator.
		// Each table carries its own DATATABLE_FLAG1 and DATATABLE_FLAG2 markers.
		this.AddSpliter(InfoDefine.DATASET_FLAG1);
		
		// A table that fails to serialize prints its stack trace and the error is passed on, so the
		// caller knows the file holds a partial table.
		int dtsize = dataset.DataTables.size();
		for (int iPos =0; iPos< dtsize; iPos++){
			try {
				this.DataTableSerialize(dataset.DataTables.get(iPos));				
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		this.AddSpliter(InfoDefine.DATASET_FLAG2);
	}
	
	private void DataTableSerialize(RCPDataTable datatable) throws Exception {
		// Table layout: DATATABLE_FLAG1, then name and properties, then DATA_PART_SPLITER, then
		// column definitions, then DATA_PART_SPLITER, then rows, then DATATABLE_FLAG2.
		this.AddSpliter(InfoDefine.DATATABLE_FLAG1);
		
		// 序列化表的基本属性
		this.BuildTableDefineAsBytes(datatable);
		this.AddSpliter(InfoDefine.DATA_PART_SPLITER);
		// 序列化表的字段信息
		this.BuildTableColumnsDefineAsBytes(datatable);
		this.AddSpliter(InfoDefine.DATA_PART_SPLITER);
		// 序列化表的数据
		this.GetDataArraysAsBytes(datatable);
		this.AddSpliter(InfoDefine.DATATABLE_FLAG2);
	}
	
	/**
	 * Each row is written as its state in decimal text, then KEYVALUE_ITEM_SPLITER, then its cells
	 * separated by DATA_COL_SPLITER. Rows are separated by DATA_ROW_SPLITER. Two rows in state 2
	 * with columns A and B give "2" KV a1 COL b1 ROW "2" KV a2 COL b2.
	 */
	private void GetDataArraysAsBytes(RCPDataTable datatable) throws Exception{
		ArrayList<String> coltypes = datatable.DataTypes;
		RCPDataList rows = datatable.GetDataRows();
		int rowcount = rows.size();
		// The column count comes from ColumnNames, so DataTypes must have at least that many
		// entries.
		int colcount = datatable.ColumnNames.size();		
		for (int iPos = 0; iPos < rowcount; iPos++) {
			if(iPos>0){
				this.AddSpliter(InfoDefine.DATA_ROW_SPLITER);
			}
			//写入数据行标识
			this.StringSerialize(String.valueOf(rows.get(iPos).state));
			this.AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
			for (int iCol = 0; iCol < colcount; iCol++) {
				if (iCol > 0) {
					this.AddSpliter(InfoDefine.DATA_COL_SPLITER);
				}
				Object obj = rows.get(iPos).getCellValue(datatable, iCol);
				// A null cell gets DBNULL_FLAG, a different marker from the NULL_FLAG that
				// ObjSerialize writes.
				if (obj == null) {
					this.AddSpliter(InfoDefine.DBNULL_FLAG);
				} else{
					// The writer is chosen by the column's declared type, not by the cell's
					// runtime class. A "datetime" column therefore needs Date values, and a
					// "Byte[]" column needs byte arrays.
					if (coltypes.get(iCol).equalsIgnoreCase("Byte[]")) {
						this.BytesSerialize((byte[]) obj);
					}else if (coltypes.get(iCol).equalsIgnoreCase("datetime")){
						this.DateSerialize(((Date)obj));
					}else {
						this.StringSerialize(obj.toString());
					}
				}				
			}
		}
	}

	/**
	 * Each column is written as name, DATA_COL_SPLITER, type, DATA_COL_SPLITER, then its extended
	 * properties. Columns are separated by DATA_ROW_SPLITER. ColumnExtendedPropertites needs one
	 * non-null map per column.
	 */
	private void BuildTableColumnsDefineAsBytes(RCPDataTable datatable) throws Exception{
		int iCol = 0;
		int colcount = datatable.ColumnNames.size();

		for (; iCol < colcount; iCol++) {
			// 插入分隔符
			if (iCol > 0) {
				this.AddSpliter(InfoDefine.DATA_ROW_SPLITER);
			}
			// 序列化字段名称
			this.StringSerialize(datatable.ColumnNames.get(iCol));
			this.AddSpliter(InfoDefine.DATA_COL_SPLITER);

			// 序列化字段类型
			this.StringSerialize(datatable.DataTypes.get(iCol));
			this.AddSpliter(InfoDefine.DATA_COL_SPLITER);
			// 序列化扩展属性
			HashMap<String, String> extendinfo = datatable.ColumnExtendedPropertites.get(iCol);
			this.GetExtendedPropertites(extendinfo);			
		}
	}

	/**
	 * Writes the table name, two DATA_ITEM_SPLITER markers in a row, and then the table-level
	 * extended properties.
	 */
	private void BuildTableDefineAsBytes(RCPDataTable datatable) throws Exception {
		// 添加表名称
		this.StringSerialize(datatable.TableName);
		this.AddSpliter(InfoDefine.DATA_ITEM_SPLITER);
		this.AddSpliter(InfoDefine.DATA_ITEM_SPLITER);
		// 序列化扩展属性
		this.GetExtendedPropertites(datatable.ExtendedPropertites);
	}

	/**
	 * An empty map writes nothing, so the section ends right after the preceding marker. Pairs
	 * appear in HashMap iteration order.
	 */
	private void GetExtendedPropertites(HashMap<String, String> extendinfo) throws Exception {
		if (extendinfo.size() == 0) {
			return;
		}
		boolean need = false;
		Iterator<String> key = extendinfo.keySet().iterator();
		while (key.hasNext()) {
			if (need) {
				this.AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
			} else {
				need = true;
			}
			Object prokey = key.next();
			this.StringSerialize(prokey.toString());
			// The value goes through ObjSerialize, so a null value becomes NULL_FLAG, and numbers
			// or strings become plain text.
			this.AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
			// 对扩展属性对象进行序列化处理
			this.ObjSerialize(extendinfo.get(prokey));
		}
	}
	
	private void DateSerialize(Date val) throws Exception{
		// After the DATETIME marker the tick count from RCPBytesConverter.GetTicks is written as
		// decimal text.
		this.AddSpliter(InfoDefine.DATETIME);
		this.StringSerialize(String.valueOf(RCPBytesConverter.GetTicks(val)));
	}

	private <T> void ListSerialize(ArrayList<T> list) throws Exception {
		// An empty list writes only ARRAYLIST_FLAG1 followed by ARRAYLIST_FLAG2.
		this.AddSpliter(InfoDefine.ARRAYLIST_FLAG1);
		
		int len = list.size();
		for (int iPos = 0; iPos < len; iPos++) {
			if (iPos > 0) {
				this.AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
			}
			this.ObjSerialize(list.get(iPos));
		}
		this.AddSpliter(InfoDefine.ARRAYLIST_FLAG2);
	}

	private <K, V> void HashmapSerialize(HashMap<K, V> table) throws Exception {
		// Uses the same pair layout as GetExtendedPropertites, but framed by RCPHASH markers. Each
		// key is written as its toString text.
		this.AddSpliter(InfoDefine.RCPHASH_FLAG1);
		Collection<K> keylist = table.keySet();
		if (keylist.size() > 0) {
			boolean need = false;
			Iterator<K> key = keylist.iterator();
			while (key.hasNext()) {
				if (need) {
					this.AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
				} else {
					need = true;
				}
				Object obj = key.next();
				this.StringSerialize(obj.toString());
				this.AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
				this.ObjSerialize(table.get(obj));

			}
		}
		this.AddSpliter(InfoDefine.RCPHASH_FLAG2);
	}

	private void BytesSerialize(byte[] bytes) throws Exception {
		// No end marker follows, so a reader relies on the length prefix. A 3-byte array gives
		// BYTE_FLAG1, "3", KEY_VALUE_SPLITER, and then the 3 raw bytes.
		this.AddSpliter(InfoDefine.BYTE_FLAG1);
		//写入二进制数长度
		this.StringSerialize(String.valueOf(bytes.length));
		//写入分隔符
		this.AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
		//写入二进制数据
		this.Push(bytes);
	}

	private void StringSerialize(final String value) throws Exception {
		byte[] tempbytes = RCPBytesConverter.GetBytes(value);
		
		// An empty string gets an EMPTY_FLAG marker, so something still stands between the
		// surrounding separators.
		if (tempbytes.length == 0) {
			this.Push(new byte[] { (byte) 0xFF, InfoDefine.EMPTY_FLAG });
		} else {
			this.Push(tempbytes);
		}
	}

	/**
	 * Writes the bytes unframed, with no marker of its own.
	 */
	private void Push(byte[] bytes) throws Exception {
		this.stream.write(bytes, 0, bytes.length);
	}
}
