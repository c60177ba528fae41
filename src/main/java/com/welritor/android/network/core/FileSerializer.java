/*
 * Writes objects to a file in the marker format that DeSerializer reads: every structural element
 * is a 0xFF byte followed by a flag, while strings, numbers and ticks go between markers as plain
 * text. Serialse walks the object graph through writeObject, which picks a writer from the
 * object's simple class name, and the container writers recurse into writeObject for their items.
 * All writers share the one FileOutputStream opened in the constructor.
 */
package com.welritor.android.network.core;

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

public class FileSerializer {
    private FileOutputStream output;

    /**
     * Replaces any existing file of that name under /mnt/sdcard/; failures are only printed, and
     * output then stays null.
     */
    public FileSerializer(String fileName) {
        try {
            File fileTest = new File("/mnt/sdcard/" + fileName);
            if (fileTest.exists()) {
                fileTest.delete();
            }
            fileTest.createNewFile();
            output = new FileOutputStream(fileTest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a file in the same directory for reading and returns null if it does not exist.
     */
    public FileInputStream getInputStream(String fileName) {
        FileInputStream ret = null;
        try {
            ret = new FileInputStream("/mnt/sdcard/" + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Flushes after each object but never closes the stream.
     */
    public void Serialse(Object o) throws Exception {
        writeObject(o);
        output.flush();
    }

    /**
     * Returns the two-byte marker that separates the parts of a data table.
     */
    public byte[] GetItemSpliter() {
        return new byte[] { (byte) 0xFF, InfoDefine.DATA_PART_SPLITER };
    }

    private void writeObject(Object o) throws Exception {
        if (o == null) {
            writeFlag(InfoDefine.NULL_FLAG);
            return;
        }

        // Dispatch uses the lower-cased simple class name, so subclasses and types such as Short
        // or LinkedList match nothing and write no bytes.
        String typeName = o.getClass().getSimpleName().toLowerCase();
        writeTyped(o, typeName);
    }

    private void writeFlag(byte data) throws Exception {
        byte[] tmp = new byte[] { (byte) 0xFF, data };
        output.write(tmp, 0, tmp.length);
    }

    @SuppressWarnings("unchecked")
    private void writeTyped(Object o, String typeName) throws Exception {

        // Numbers and booleans are written as their toString text, so the reader gets them back as
        // strings.
        if (typeName.equalsIgnoreCase("string")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("integer")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("boolean")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("double")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("float")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("long")) {
            writeString(o.toString());
        } else if (typeName.equalsIgnoreCase("date")) {
            writeDate((Date) o);
        } else if (typeName.equalsIgnoreCase("arraylist")) {
            writeList((ArrayList<?>) o);
        } else if (typeName.equalsIgnoreCase("hashmap")) {
            writeHashMap((HashMap<?, ?>) o);
        } else if (typeName.equalsIgnoreCase("rcpdataset")) {
            writeDataSet((RCPDataSet) o);
        } else if (typeName.equalsIgnoreCase("rcpdatatable")) {
            writeDataTable((RCPDataTable) o);
        } else if (typeName.equalsIgnoreCase("byte[]")) {
            writeBytes((byte[]) o);
        }
    }


    // region rcpdataset
    private void writeDataSet(RCPDataSet rds) throws Exception {
        // Tables are written back to back between DATASET_FLAG1 and DATASET_FLAG2; an exception
        // from a table is printed and rethrown.
        writeFlag(InfoDefine.DATASET_FLAG1);
        int num = rds.DataTables.size();
        for (int i = 0; i < num; i++) {
            try {
                writeDataTable(rds.DataTables.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }

        writeFlag(InfoDefine.DATASET_FLAG2);
    }
    // endregion rcpdataset

    // BEGIN: RCPDataTable
    private void writeDataTable(RCPDataTable rdt) throws Exception {
        // Layout is table marker, header, part separator, columns, part separator, rows, end
        // marker; readDataTable expects exactly this order.
        writeFlag(InfoDefine.DATATABLE_FLAG1);
        writeTableHeader(rdt);
        writeFlag(InfoDefine.DATA_PART_SPLITER);
        writeColumns(rdt);
        writeFlag(InfoDefine.DATA_PART_SPLITER);
        writeRows(rdt);
        writeFlag(InfoDefine.DATATABLE_FLAG2);
    }

    /**
     * Rows are separated by DATA_ROW_SPLITER and cells by DATA_COL_SPLITER, and each row starts
     * with its state followed by KEYVALUE_ITEM_SPLITER; a table with no rows writes nothing here.
     */
    private void writeRows(RCPDataTable rdt) throws Exception {

        ArrayList<String> dt = rdt.DataTypes;
        RCPDataList dr = rdt.GetDataRows();
        int numRows = dr.size();
        int numColumn = rdt.ColumnNames.size();
        for (int i = 0; i < numRows; i++) {

            if (i > 0)
                writeFlag(InfoDefine.DATA_ROW_SPLITER);
            writeString(String.valueOf(dr.get(i).state));
            writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);

            for (int j = 0; j < numColumn; j++) {
                if (j > 0) {
                    writeFlag(InfoDefine.DATA_COL_SPLITER);
                }
                Object o = dr.get(i).getCellValue(rdt, j);
                // A null cell is a bare DBNULL marker; the declared column type, not the object's
                // class, picks the encoding.
                if (o == null) {
                    writeFlag(InfoDefine.DBNULL_FLAG);
                } else if (dt.get(j).equalsIgnoreCase("Byte[]")) {
                    writeBytes( (byte[]) o);
                } else if (dt.get(j).equalsIgnoreCase("datetime")) {
                    writeDate( (Date) o);
                } else {
                    writeString( o.toString());
                }
            }
        }

    }

    /**
     * Each column is its name, its type and its properties, and columns are separated by
     * DATA_ROW_SPLITER; readColumns reads them back in that order.
     */
    private void writeColumns(RCPDataTable rdt) throws Exception {
        int num = rdt.ColumnNames.size();
        for (int i = 0; i < num; i++) {
            if (i > 0)
                writeFlag(InfoDefine.DATA_ROW_SPLITER);
            writeString(rdt.ColumnNames.get(i));
            writeFlag(InfoDefine.DATA_COL_SPLITER);
            writeString(rdt.DataTypes.get(i));
            writeFlag(InfoDefine.DATA_COL_SPLITER);
            writeProperties(rdt.ColumnExtendedPropertites.get(i));
        }
    }

    /**
     * The name is followed by two item separators with no text between them, leaving an empty
     * second segment that the reader stores as tableInfo.
     */
    private void writeTableHeader(RCPDataTable rdt) throws Exception {
        writeString(rdt.TableName);
        writeFlag(InfoDefine.DATA_ITEM_SPLITER);
        writeFlag(InfoDefine.DATA_ITEM_SPLITER);
        writeProperties(rdt.ExtendedPropertites);
    }

    /**
     * first becomes true after the first pair, so separators go only between pairs; an empty map
     * writes nothing.
     */
    private void writeProperties(HashMap<String, String> prop) throws Exception {
        if (prop.size() == 0) return;
        Iterator<String> iter = prop.keySet().iterator();
        boolean first = false;
        while (iter.hasNext()) {
            if (first) {
                writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
            } else {
                first = true;
            }
            Object key = iter.next();
            writeString(key.toString());
            writeFlag(InfoDefine.KEY_VALUE_SPLITER);
            // Values go through writeObject, so a null value becomes NULL_FLAG.
            writeObject(prop.get(key));
        }
    }

    // END: RCPDataTable
    // BEGIN: time
    private void writeDate(Date dt) throws Exception {
        // The ticks are written as decimal text after the DATETIME marker.
        writeFlag(InfoDefine.DATETIME);
        writeString(String.valueOf(RCPBytesConverter.GetTicks(dt)));
    }

    // END: time
    // BEGIN: list
    private <T> void writeList(ArrayList<T> o) throws Exception {
        // Items are separated by KEYVALUE_ITEM_SPLITER; an empty list is just the opening and
        // closing markers.
        writeFlag(InfoDefine.ARRAYLIST_FLAG1);
        for (int i = 0, num = o.size(); i < num; i++) {
            if (i > 0)
                writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
            writeObject(o.get(i));
        }
        writeFlag(InfoDefine.ARRAYLIST_FLAG2);
    }

    // END: list
    // BEGIN: hash
    private <K, V> void writeHashMap(HashMap<K, V> o) throws Exception {
        // Keys are written with toString and come back as Strings; each pair is key,
        // KEY_VALUE_SPLITER, value, and pairs are separated by KEYVALUE_ITEM_SPLITER.
        writeFlag(InfoDefine.RCPHASH_FLAG1);
        Collection<K> keys = o.keySet();
        if (keys.size() > 0) {
            Iterator<K> keyIter = keys.iterator();
            boolean bnext = false;
            while (keyIter.hasNext()) {
                if (bnext) {
                    writeFlag(InfoDefine.KEYVALUE_ITEM_SPLITER);
                } else {
                    bnext = true;
                }
                K key = keyIter.next();
                writeString(key.toString());
                writeFlag(InfoDefine.KEY_VALUE_SPLITER);
                writeObject(o.get(key));
            }
        }
        writeFlag(InfoDefine.RCPHASH_FLAG2);
    }

    // END: hash
    // BEGIN: byte
    private void writeBytes(byte[] param) throws Exception {
        // The length goes first because the raw bytes may contain 0xFF; the reader takes them by
        // count instead of scanning for a marker.
        writeFlag(InfoDefine.BYTE_FLAG1);
        writeString(String.valueOf(param.length));
        writeFlag(InfoDefine.KEY_VALUE_SPLITER);
        writeRaw( param);
    }

    private void writeString(String param) throws Exception {
        byte[] bytes = RCPBytesConverter.GetBytes(param);
        // An empty string would leave nothing between markers, so it is written as an EMPTY_FLAG
        // marker instead.
        if (bytes.length == 0) {
            writeRaw(new byte[] { (byte) 0xFF, InfoDefine.EMPTY_FLAG });
        } else {
            writeRaw ( bytes);
        }
    }

    // END: String
    // BEGIN: Basic
    private void writeRaw(byte[] param) throws Exception {
        output.write(param, 0, param.length);
    }
    // END: Basic
}
