/*
 * Serializes a value tree into a byte stream of text pieces separated by two-byte markers, each
 * 0xFF followed by a code from InfoDefine. writeValue picks a writer from the lowercased simple
 * class name of the value. Scalars become their toString text. Dates, lists, hash maps, data sets,
 * data tables and byte arrays get their own markers, and nested values go back through writeValue
 * recursively. The output stream is the only state, and Serialse writes one value and then
 * flushes.
 */
package com.welritor.android.network.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Serializer {

	private OutputStream out;

	public Serializer(OutputStream stream) {
		super();
		this.out = stream;
	}

	/**
	 * Flushes only once, after the whole value tree has been written, so nested writes may stay
	 * buffered until then.
	 */
	public void Serialse(Object value) throws IOException {
		writeValue(value);
		out.flush();
	}

	/**
	 * Returns the same two bytes that writeFlag writes for DATA_PART_SPLITER.
	 */
	public byte[] GetItemSpliter() {
		return new byte[] { (byte) 0xFF, InfoDefine.DATA_PART_SPLITER };
	}

	private void writeValue(final Object value) throws IOException {
		if (value == null) {
			writeFlag(InfoDefine.NULL_FLAG);
		} else {
			// Dispatch uses the lowercased simple class name, so Integer becomes "integer" and a
			// byte array becomes "byte[]". Subclasses such as LinkedHashMap have their own name
			// and match no branch.
			writeTyped(value, value.getClass().getSimpleName().toLowerCase());
		}
	}

	private void writeFlag(byte value) throws IOException {
		out.write(new byte[] { (byte) 0xFF, value }, 0, 2);
	}

	/**
	 * Numbers and booleans are written as their toString text with no type marker, e.g. 2.5 as
	 * "2.5". A name that matches no branch writes nothing at all.
	 */
	private void writeTyped(final Object value, final String tname) throws IOException {
		if (tname.equalsIgnoreCase("string")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("integer")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("boolean")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("double")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("float")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("long")) {
			writeString(value.toString());
		} else if (tname.equalsIgnoreCase("date")) {
			writeDate((Date) value);
		} else if (tname.equalsIgnoreCase("arraylist")) {
			writeList((ArrayList) value);
		} else if (tname.equalsIgnoreCase("hashmap")) {
			writeHashMap((HashMap) value);
		} else if (tname.equalsIgnoreCase("rcpdataset")) {
			writeDataSet((RCPDataSet) value);
		} else if (tname.equalsIgnoreCase("rcpdatatable")) {
			writeDataTable((RCPDataTable) value);
		} else if (tname.equalsIgnoreCase("byte[]")) {
			writeBytes((byte[]) value);
		}
	}

	/**
	 * Tables follow one another with no separator between them; only the begin and end flags
	 * delimit the set.
	 */
	private void writeDataSet(final RCPDataSet dataSet) throws IOException {
		writeFlag(InfoDefine.DATASET_FLAG1);
		final int itemCount = dataSet.DataTables.size();
		for (int i = 0; i < itemCount; i++) {
			final RCPDataTable item = dataSet.DataTables.get(i);
			writeDataTable(item);
		}
		writeFlag(InfoDefine.DATASET_FLAG2);
	}

	/**
	 * Layout is begin flag, header, part splitter, column definitions, part splitter, rows, end
	 * flag.
	 */
	private void writeDataTable(final RCPDataTable dataTable) throws IOException {
		writeFlag(InfoDefine.DATATABLE_FLAG1);

		writeTableHeader(dataTable);
		writeFlag(InfoDefine.DATA_PART_SPLITER);

		writeColumns(dataTable);
		writeFlag(InfoDefine.DATA_PART_SPLITER);

		writeRows(dataTable);

		writeFlag(InfoDefine.DATATABLE_FLAG2);
	}

	private void writeRows(RCPDataTable dataTable) throws IOException {
		ArrayList<String> dataType = dataTable.DataTypes;
		RCPDataList dataRows = dataTable.GetDataRows();
		final int rowCount = dataRows.sizeAll();
		final int colCount = dataTable.ColumnNames.size();
		// Each row is its state number, a key-value item splitter, then one cell per column joined
		// by column splitters. Rows are joined by row splitters, so zero rows writes nothing
		// between the part splitter and the end flag.
		for (int i = 0; i < rowCount; i++) {
			if (i > 0) {
				writeFlag(InfoDefine.DATA_ROW_SPLITER);
			}
			final RCPDataRow row = dataRows.getAll(i);
			writeString(Integer.toString(row.state));
			writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
			for (int j = 0; j < colCount; j++) {
				if (j > 0) {
					writeFlag(InfoDefine.DATA_COL_SPLITER);
				}
				Object value = row.getCellValue(dataTable, j);
				if (value == null) {
					writeFlag(InfoDefine.DBNULL_FLAG);
				} else {
					// The cell type comes from DataTypes at the same index as the column, so
					// DataTypes needs at least colCount entries.
					String type = dataType.get(j);
					if (type.equalsIgnoreCase("Byte[]")) {
						writeBytes((byte[]) value);
					} else if (type.equalsIgnoreCase("datetime")) {
						if (value instanceof Date) {
							writeDate((Date) value);
						} else {
							// In a datetime column, a value that is not a Date is parsed with the
							// Date string constructor, and an empty string goes to writeDate as
							// null.
							String sValue = value == null ? null : value.toString();
							if (TextUtils.isEmpty(sValue)) {
								writeDate(null);
							} else {
								writeDate(new Date(sValue));
							}
						}
					} else {
						writeString(value.toString());
					}
				}
			}
		}
	}

	/**
	 * Columns are joined by row splitters. Each column writes its name, type and extended
	 * properties separated by column splitters, reading all three lists at the same index.
	 */
	private void writeColumns(RCPDataTable dataTable) throws IOException {
		final int colCount = dataTable.ColumnNames.size();
		for (int i = 0; i < colCount; i++) {
			if (i > 0) {
				writeFlag(InfoDefine.DATA_ROW_SPLITER);
			}
			writeString(dataTable.ColumnNames.get(i));
			writeFlag(InfoDefine.DATA_COL_SPLITER);
			writeString(dataTable.DataTypes.get(i));
			writeFlag(InfoDefine.DATA_COL_SPLITER);
			writeStringMap(dataTable.ColumnExtendedPropertites.get(i));
		}
	}

	private void writeTableHeader(RCPDataTable dataTable) throws IOException {
		writeString(dataTable.TableName);
		// The name and the extended properties are separated by two consecutive item splitter
		// flags.
		writeFlag(InfoDefine.DATA_ITEM_SPLITER);
		writeFlag(InfoDefine.DATA_ITEM_SPLITER);
		writeStringMap(dataTable.ExtendedPropertites);
	}

	private void writeStringMap(HashMap<String, String> map) throws IOException {
		// An empty map writes no markers at all, so the separators around it end up adjacent.
		if (map.size() == 0) {
			return;
		}
		boolean itemSplitted = false;
		// Entries come out in HashMap iteration order, so their byte order is not fixed.
		Iterator<String> keys = map.keySet().iterator();
		Object key;
		while (keys.hasNext()) {
			if (itemSplitted) {
				writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
			} else {
				itemSplitted = true;
			}
			key = keys.next();
			writeString(key.toString());
			writeFlag(InfoDefine.KEY_VALUE_SPLITER);
			// Values go through writeValue, so a null value becomes the null flag.
			writeValue(map.get(key));
		}
	}

	private void writeDate(Date date) throws IOException {
		writeFlag(InfoDefine.DATETIME);
		// Writes the DATETIME flag, then the GetTicks result as decimal text.
		writeString(String.valueOf(RCPBytesConverter.GetTicks(date)));
	}

	private <T> void writeList(ArrayList<T> list) throws IOException {
		// Items are joined by key-value item splitters inside begin and end flags. An empty list
		// yields just those two flags, and a null item yields the null flag.
		writeFlag(InfoDefine.ARRAYLIST_FLAG1);
		final int itemCount = list.size();
		for (int i = 0; i < itemCount; i++) {
			if (i > 0) {
				writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
			}
			writeValue(list.get(i));
		}
		writeFlag(InfoDefine.ARRAYLIST_FLAG2);
	}

	private <K, V> void writeHashMap(HashMap<K, V> map) throws IOException {
		// Unlike writeStringMap, the begin and end flags are always written, so an empty map still
		// yields two markers.
		writeFlag(InfoDefine.RCPHASH_FLAG1);
		boolean isEmpty = true;
		K key;
		V value;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (isEmpty) {
				isEmpty = false;
			} else {
				writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
			}
			key = entry.getKey();
			value = entry.getValue();
			// Keys are written as toString text, so a null key throws NullPointerException here.
			writeString(key.toString());
			writeFlag(InfoDefine.KEY_VALUE_SPLITER);
			writeValue(value);
		}
		writeFlag(InfoDefine.RCPHASH_FLAG2);
	}

	private void writeBytes(byte[] value) throws IOException {
		writeFlag(InfoDefine.BYTE_FLAG1);
		// The payload is written raw and may itself contain 0xFF, so its length goes first. A
		// 3-byte array gives the BYTE_FLAG1 marker, "3", a key-value splitter, then the 3 bytes.
		writeString(String.valueOf(value.length));
		writeFlag(InfoDefine.KEY_VALUE_SPLITER);
		writeRaw(value);
	}

	private void writeString(String value) throws IOException {
		final byte[] buffer = RCPBytesConverter.GetBytes(value);

		// If the converter returns zero bytes, the EMPTY_FLAG marker is written instead, so an
		// empty string still leaves a token between separators.
		if (buffer.length == 0) {
			writeRaw(new byte[] { (byte) 0xFF, InfoDefine.EMPTY_FLAG });
		} else {
			writeRaw(buffer);
		}
	}

	private void writeRaw(final byte[] buffer) throws IOException {
		out.write(buffer, 0, buffer.length);
	}
}
