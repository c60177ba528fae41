/*
 * Writes objects to an OutputStream in a flat binary format, where every marker is the byte -1
 * followed by a one-byte InfoDefine flag and scalar values go out as text through
 * RCPBytesConverter. Serialse calls ObjSerialize, which turns null into a NULL_FLAG marker and
 * otherwise dispatches on the lower-cased simple class name. Lists, hash maps, data sets and
 * tables recurse back through it. The stream is written and flushed here but never closed.
 */
package com.welritor.rcp;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Serialzer {

    private OutputStream stream;

    public Serialzer(OutputStream stream) {
        this.stream = stream;
    }

    public void Serialse(Object obj) throws IOException {
        ObjSerialize(obj);
        stream.flush();
    }

    public byte[] GetItemSpliter() {
        return new byte[]{-1, InfoDefine.DATA_PART_SPLITER};
    }

    private void ObjSerialize(Object obj) throws IOException {
        if (obj == null) {
            AddSpliter(InfoDefine.NULL_FLAG);
        } else {
            RouteFunction(obj, obj.getClass().getSimpleName().toLowerCase());
        }
    }

    private void AddSpliter(byte flag) throws IOException {
        byte[] bs = new byte[]{-1, flag};
        stream.write(bs, 0, bs.length);
    }

    /**
     * Matching is by simple name only, so a subclass such as LinkedList or java.sql.Timestamp
     * falls through. A type with no branch writes no bytes at all, leaving nothing between the
     * surrounding markers.
     */
    private void RouteFunction(Object obj, String className) throws IOException {
        if (className.equalsIgnoreCase("string")) {
            StringSerialize(obj.toString());
        } else if (className.equalsIgnoreCase("integer") || className.equalsIgnoreCase("boolean")
                || className.equalsIgnoreCase("double") || className.equalsIgnoreCase("float")
                || className.equalsIgnoreCase("long")) {
            StringSerialize(obj.toString());
        } else if (className.equalsIgnoreCase("date")) {
            DateSerialize((Date) obj);
        } else if (className.equalsIgnoreCase("arraylist")) {
            ListSerialize((ArrayList) obj);
        } else if (className.equalsIgnoreCase("hashmap")) {
            HashmapSerialize((HashMap) obj);
        } else if (className.equalsIgnoreCase("rcpdataset")) {
            DataSetSerialize((RCPDataSet) obj);
        } else if (className.equalsIgnoreCase("rcpdatatable")) {
            DataTableSerialize((RCPDataTable) obj);
        } else if (className.equalsIgnoreCase("byte[]")) {
            BytesSerialize((byte[]) obj);
        }
    }

    private void DataSetSerialize(RCPDataSet dset) throws IOException {
        AddSpliter(InfoDefine.DATASET_FLAG1);
        int c = dset.DataTables.size();
        for (int i = 0; i < c; i++) {
            DataTableSerialize(dset.DataTables.get(i));
        }
        AddSpliter(InfoDefine.DATASET_FLAG2);
    }

    private void DataTableSerialize(RCPDataTable dtb) throws IOException {
        // The order is FLAG1, header, part splitter, column schema, part splitter, rows, FLAG2.
        AddSpliter(InfoDefine.DATATABLE_FLAG1);
        BuildTableDefineAsBytes(dtb);
        AddSpliter(InfoDefine.DATA_PART_SPLITER);
        BuildTableColumnsDefineAsBytes(dtb);
        AddSpliter(InfoDefine.DATA_PART_SPLITER);
        GetDataArraysAsBytes(dtb);
        AddSpliter(InfoDefine.DATATABLE_FLAG2);
    }

    private void GetDataArraysAsBytes(RCPDataTable dtb) throws IOException {
        ArrayList<String> dataTypes = dtb.DataTypes;
        RCPDataList dr = dtb.GetDataRows();
        // Rows are walked with sizeAll and getAll, not the size and get behind RowsCount and
        // GetDataRow.
        int rcount = dr.sizeAll();
        int colCount = dtb.ColumnNames.size();
        for (int i = 0; i < rcount; i++) {
            // add row spliter
            if (i > 0) {
                AddSpliter(InfoDefine.DATA_ROW_SPLITER);
            }
            // Each row starts with its state as decimal text and a KEYVALUE_ITEM_SPLITER, then its
            // cells joined by DATA_COL_SPLITER. A row with cells "a" and null gives state,
            // splitter, "a", DATA_COL_SPLITER, DBNULL_FLAG marker.
            StringSerialize(Integer.toString(dr.getAll(i).state));
            AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
            for (int j = 0; j < colCount; j++) {
                // add col spliter
                if (j > 0) {
                    AddSpliter(InfoDefine.DATA_COL_SPLITER);
                }
                // add values
                Object value = dr.getAll(i).getCellValue(dtb, j);
                if (value == null) {
                    // A null cell gets DBNULL_FLAG, distinct from the NULL_FLAG that ObjSerialize
                    // writes for a null object.
                    AddSpliter(InfoDefine.DBNULL_FLAG);
                } else if (dataTypes.get(j).equalsIgnoreCase("Byte[]")) {
                    BytesSerialize((byte[]) value);
                } else {
                    if (dataTypes.get(j).equalsIgnoreCase("datetime")) {
                        if (value instanceof Date) {
                            DateSerialize((Date) value);
                        } else {
                            String d = (value == null) ? null : value.toString();
                            if (TextUtils.isEmpty(d)) {
                                DateSerialize(null);
                            } else {
                                // Non-Date values in a datetime column are parsed by the
                                // Date(String) constructor, which throws IllegalArgumentException
                                // on text it cannot parse.
                                DateSerialize(new Date(d));
                            }
                        }
                    } else {
                        StringSerialize(value.toString());
                    }
                }
            }
        }

    }

    private void BuildTableColumnsDefineAsBytes(RCPDataTable dtb) throws IOException {
        int c = dtb.ColumnNames.size();
        for (int i = 0; i < c; i++) {
            if (i > 0) {
                // Add dataRow Spliter
                AddSpliter(InfoDefine.DATA_ROW_SPLITER);
            }
            // Add col name
            StringSerialize(dtb.ColumnNames.get(i));
            // Add Col Spliter
            AddSpliter(InfoDefine.DATA_COL_SPLITER);
            // Add dataType
            StringSerialize(dtb.DataTypes.get(i));
            // Add Col Spliter
            AddSpliter(InfoDefine.DATA_COL_SPLITER);
            // Get extendedPropertity
            HashMap<String, String> dict = dtb.ColumnExtendedPropertites.get(i);
            // A column without properties writes nothing after its second DATA_COL_SPLITER.
            GetExtendedPropertites(dict);
        }
    }

    private void BuildTableDefineAsBytes(RCPDataTable dtb) throws IOException {
        // The name is followed by two back-to-back DATA_ITEM_SPLITER markers with an empty item
        // between them, then the table-level properties.
        StringSerialize(dtb.TableName);
        // Add Item spliter
        AddSpliter(InfoDefine.DATA_ITEM_SPLITER);

        // add item spliter
        AddSpliter(InfoDefine.DATA_ITEM_SPLITER);
        GetExtendedPropertites(dtb.ExtendedPropertites);
    }

    private void GetExtendedPropertites(HashMap<String, String> hm) throws IOException {
        // An empty map writes no bytes, so the next marker follows directly.
        if (hm.size() == 0) return;
        int i = 0;
        // Entries come out in HashMap iteration order as key text, KEY_VALUE_SPLITER, then the
        // value through ObjSerialize. A null value thus becomes a NULL_FLAG marker, and {a=1}
        // gives "a", marker, "1".
        for (Object item : hm.keySet()) {
            if (i != 0) {
                AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
            } else {
                i = 1;
            }
            StringSerialize(item.toString());
            AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
            ObjSerialize(hm.get(item));
        }
    }

    private void DateSerialize(Date date) throws IOException {
        AddSpliter(InfoDefine.DATETIME);
        // RCPBytesConverter's tick count goes out as decimal text after the DATETIME marker.
        StringSerialize(String.valueOf(RCPBytesConverter.GetTicks(date)));
    }

    private <T> void ListSerialize(ArrayList<T> items) throws IOException {
        // An empty list writes just the opening and closing markers. Elements are joined by
        // KEYVALUE_ITEM_SPLITER, and each one recurses through ObjSerialize.
        AddSpliter(InfoDefine.ARRAYLIST_FLAG1);
        int c = items.size();
        for (int i = 0; i < c; i++) {
            if (i > 0) {
                AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
            }
            ObjSerialize(items.get(i));
        }
        AddSpliter(InfoDefine.ARRAYLIST_FLAG2);
    }

    private <K, V> void HashmapSerialize(HashMap<K, V> hm) throws IOException {
        AddSpliter(InfoDefine.RCPHASH_FLAG1);
        Iterator<Map.Entry<K, V>> entries = hm.entrySet().iterator();
        int i = 0;
        while (entries.hasNext()) {
            if (i != 0) {
                AddSpliter(InfoDefine.KEYVALUE_ITEM_SPLITER);
            } else {
                i = 1;
            }
            Map.Entry<K, V> item = entries.next();
            K key = item.getKey();
            V value = item.getValue();
            StringSerialize(key.toString());
            AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
            ObjSerialize(value);
        }
        AddSpliter(InfoDefine.RCPHASH_FLAG2);
    }

    private void BytesSerialize(byte[] bytes) throws IOException {
        // No end marker follows the raw bytes, so the decimal length is what bounds them. A 3-byte
        // array is BYTE_FLAG1, "3", KEY_VALUE_SPLITER, then the 3 bytes unchanged.
        AddSpliter(InfoDefine.BYTE_FLAG1);
        StringSerialize(String.valueOf(bytes.length));
        AddSpliter(InfoDefine.KEY_VALUE_SPLITER);
        Push(bytes);
    }

    private void StringSerialize(String value) throws IOException {
        byte[] tmp = RCPBytesConverter.GetBytes(value);
        // A string that converts to no bytes is written as an EMPTY_FLAG marker, so it still
        // leaves a token between markers.
        if (tmp.length == 0) {
            byte[] empty = new byte[]{-1, InfoDefine.EMPTY_FLAG};
            Push(empty);
        } else {
            Push(tmp);
        }
    }

    private void Push(byte[] bytes) throws IOException {
        stream.write(bytes, 0, bytes.length);
    }
}
