/*
 * Parses a byte stream in which values are delimited by a 0xFF byte followed by a one-byte flag,
 * and rebuilds strings, dates, byte arrays, lists, hash maps, data tables and data sets from it.
 * Deserialize reads the first two bytes to choose the top-level kind and calls the matching
 * reader; nested readers recurse through readValue. Every reader moves forward through
 * readSegment, which returns the bytes before the next marker together with the flag after it, so
 * the flag each step returns decides what the caller reads next. readBuffer, readPos, readLimit
 * and buffer are shared by all readers, so one instance parses one stream, strictly in call order.
 */
package com.welritor.android.network.core;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeSerializer {
    /**
     * Size of each chunk read from the stream into readBuffer, and of the chunks used by readBytes
     * and readRemaining.
     */
    private static int bufferSize = 4096;// 4kb
    /**
     * Accumulates the bytes of the value being read; readSegment and readBytes push into it and
     * hand back its contents through toArray.
     */
    private RCPBytesBuffer buffer = new RCPBytesBuffer();
    private InputStream input;
    /**
     * readBuffer[readPos..readLimit) holds stream bytes already read but not yet consumed; readPos
     * 0 is taken to mean nothing is left, so readers refill before scanning.
     */
    private byte[] readBuffer = new byte[bufferSize];
    private int readPos = 0;
    private int readLimit = 0;
    /**
     * Set by readSegment once it has returned the empty end-of-stream segment.
     */
    private boolean atEnd = false;
    /**
     * Text of the second header segment of the last table read.
     */
    private String tableInfo = "";
    private ArrayList<String> columnNameList = new ArrayList<String>();
    /**
     * States of the rows read by the last readRows call, in row order.
     */
    private ArrayList<Integer> rowStates = new ArrayList<Integer>();
    public DeSerializer(InputStream in) {
        input = in;
    }
    /**
     * Returns numBytes further bytes, first from the unread part of readBuffer and then straight
     * from the stream; they are taken by count, so a 0xFF among them is not treated as a marker.
     * Example: readPos 10, readLimit 14 and numBytes 6 copy the 4 buffered bytes, reset readPos
     * and readLimit to 0, and read the remaining 2 from input.
     */
    private byte[] readBytes(Integer numBytes) throws Exception {
        if (numBytes < 0) {
            throw new Exception("Invalid byte length: " + numBytes);
        }
        int copyLen;
        if (readPos != 0) {
            copyLen = readLimit - readPos;
            if (numBytes <= copyLen) {
                buffer.Push(readBuffer, readPos, numBytes);
                readPos += numBytes;
                return buffer.toArray();
            } else {
                buffer.Push(readBuffer, readPos, copyLen);
                readPos = 0;
                readLimit = 0;}
        } else {
            copyLen = 0;
        }
        numBytes -= copyLen;
        // With zero bytes left the array is empty and the loop does not run.
        byte[] bytes = new byte[Math.min(numBytes, bufferSize)];
        while (numBytes > 0) {
            int len = input.read(bytes, 0, Math.min(numBytes, bytes.length));
            // A stream that ends early yields fewer bytes than asked, without an error.
            if (len <= 0) {
                break;
            }
            buffer.Push(bytes, 0, len);
            numBytes -= len;
        }
        return buffer.toArray();
    }

    /**
     * Any exception, including the end of the stream inside a value, is returned as the result
     * instead of being thrown, so callers must check whether the result is an Exception.
     */
    public Object Deserialize(){
        try {
            Object obj = null;
            Byte[] bytes = new Byte[2];
            // At top level readPos is 0, so these two bytes come straight from the stream and
            // readBuffer holds nothing; readRemaining relies on this when it reads the rest of
            // input directly.
            byte[] data = readBytes(2);
            bytes[0] = data[0];
            if (data.length > 1)
                bytes[1] = data[1];

            // A leading 0xFF is a marker whose flag picks the kind of value.
            if (bytes[0] == (byte) 0xFF)
            {
                if (bytes[1] == InfoDefine.DATASET_FLAG1)
                {
                    obj = readDataSet();
                }
                else if (bytes[1] == InfoDefine.DATATABLE_FLAG1)
                {
                    obj = readDataTable();
                }
                else if (bytes[1] == InfoDefine.HASH_FLAG1)
                {
                    obj = readHash();
                }
                else if (bytes[1] == InfoDefine.ARRAYLIST_FLAG1)
                {
                    obj = readArrayList();
                }
                else if (bytes[1] == InfoDefine.DATETIME)
                {
                    // For a top-level date the ticks text becomes a Date, and the segment after it
                    // is consumed as well.
                    DesResult desResult = readDateTimeChained (bytes[1]);
                    obj = desResult.obj;
                }
                else if (bytes[1] == InfoDefine.BYTE_FLAG1)
                {
                    // Reads the length text up to the next marker; readBinaryResult then reads
                    // that many raw bytes and the segment after them.
                    DesResult desResult = readSegment (bytes[1]);
                    desResult = readBinaryResult (desResult.data, bytes[1]);
                    obj = desResult.obj;
                }
                else if (bytes[1] == InfoDefine.LIST_FLAG1)
                {
                    obj = readList();
                }
                else if (bytes[1] == InfoDefine.NAMEVALUECOLLECTION_FLAG1)
                {
                    obj = readNameValueCollection();
                }
                else if (bytes[1] == InfoDefine.RCPHASH_FLAG1)
                {
                    obj = readRcpHash();
                }
                else if (bytes[1] == InfoDefine.NULL_FLAG || bytes[1] == InfoDefine.DBNULL_FLAG)
                {
                    obj = null;
                }
                else if (bytes[1] == InfoDefine.EMPTY_FLAG)
                {
                    obj = "";
                }
                else
                {
                    // For an unknown flag, the whole rest of the stream, including the two bytes
                    // already read, becomes one string.
                    buffer.Clear();
                    byte[] bytesTemp = new byte[] { bytes[0],bytes[1]};
                    buffer.Push(bytesTemp);
                    readRemaining();
                    DesResult desResult = readString(buffer.toArray(), bytes[1]);
                    obj = desResult.obj;
                }
            }
            else
            {
                // Without a leading marker the value is plain text: a single byte means the stream
                // has ended and that byte is the string; otherwise the two bytes and everything
                // left are decoded together, so a stream holding 'h','i','!' gives "hi!".
                if (data.length == 1 || bytes.length < 2)
                {

                    DesResult desout = readString (data, bytes[0]);
                    obj = desout.obj;
                }
                else
                {
                    buffer.Clear();
                    buffer.Push(data);
                    readRemaining();
                    DesResult desResult = readString(buffer.toArray(), bytes[1]);
                    obj = desResult.obj;
                }
            }
            return obj;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Reads key/value pairs until the flag reached is HASH_FLAG2 or RCPHASH_FLAG2; an empty map is
     * just that end flag right after the opening marker. Each pass decodes the key from the
     * current segment, reads the segment after the key separator and lets readValue decode the
     * value, which hands back the bytes and flag of the next key. Keys are always Strings.
     */
    private HashMap<String,Object> readRcpHash() throws Exception
    {
        HashMap<String,Object> hash = new HashMap<String,Object>();
        DesResult desout = readSegment(new Byte( (byte)0xFF));
        byte[] bt = desout.data;
        byte type = desout.flag;

        while (type != InfoDefine.HASH_FLAG2 && type != InfoDefine.RCPHASH_FLAG2)
        {
            DesResult res = readString(bt, type);
            byte typeTemp = res.flag;
            String skey = res.obj.toString();

            desout = readSegment(typeTemp);
            DesResult res2 = readValue(desout.data, desout.flag);
            bt = res2.data;
            type = res2.flag;

            hash.put(skey, res2.obj);
            // After a date value one more segment is read, and its bytes and flag are used as the
            // next key.
            if (type == InfoDefine.DATETIME)
            {
                desout = readSegment(type);
                bt = desout.data;
                type = desout.flag;
            }
        }
        return hash;
    }

    /**
     * Decodes one value whose kind is given by the flag of the segment already read, bt being that
     * segment's bytes. Unless a hash end flag was reached, it reads one more segment and returns
     * that segment's bytes and flag along with the value, so the caller continues with the item
     * after it. Example: a string item "abc" followed by the item separator returns "abc" with the
     * bytes and flag of the next segment.
     */
    private DesResult readValue(byte[] bt, Byte type) throws Exception
    {
        boolean readed = false;
        Object obj = null;
        if (type == InfoDefine.DATASET_FLAG1)
        {
            obj = readDataSet();
            // the segment after DATASET_FLAG2 carries the flag that follows the data set
            type = readSegment(type).flag;
        }
        else if (type == InfoDefine.DATATABLE_FLAG1)
        {
            obj = readDataTable();
        }
        else if (type == InfoDefine.HASH_FLAG1)
        {
            obj = readHash();
        }
        else if (type == InfoDefine.ARRAYLIST_FLAG1)
        {
            obj = readArrayList();
        }
        else if (type == InfoDefine.DATETIME)
        {
            obj = readDateTime(type).obj;
        }
        else if (type == InfoDefine.BYTE_FLAG1)
        {
            DesResult tmp = readSegment(type);
            bt = tmp.data;
            obj = readBinary(bt, type);
            // the raw bytes end without a marker; the segment after them carries the next flag
            type = readSegment(type).flag;
        }
        else if (type == InfoDefine.LIST_FLAG1)
        {
            obj = readList();
        }
        else if (type == InfoDefine.NAMEVALUECOLLECTION_FLAG1)
        {
            obj = readNameValueCollection();
        }
        else if (type == InfoDefine.RCPHASH_FLAG1)
        {
            obj = readRcpHash();
        }
        else if (type == InfoDefine.NULL_FLAG || type == InfoDefine.DBNULL_FLAG)
        {
            obj = null;
        }
        else
        {
            DesResult tmp = readString(bt, type);
            obj = tmp.obj;
            type = tmp.flag;
        }

        // At a hash end flag nothing more is read, so readRcpHash sees that flag and stops.
        if (type == InfoDefine.RCPHASH_FLAG2 || type == InfoDefine.HASH_FLAG2)
        {
            readed = true;
        }
        DesResult ret = null;
        if(readed){
            ret = new DesResult(type, null);
        }
        else
        {
            ret = readSegment(type);
        }
        ret.obj = obj;
        return ret;
    }
    private HashMap<String, Object> readNameValueCollection() throws Exception {
        return readRcpHash();
    }
    private Object readList() throws Exception {
        return readArrayList();
    }
    /**
     * The segment text is the decimal byte count written before the raw bytes; that many bytes are
     * then read.
     */
    private Object readBinary(byte[] bt, Byte type) throws Exception {
        DesResult res = readString(bt, type);
        int len = Integer.parseInt(res.obj.toString());
        return readBytes(len);
    }
    /**
     * Like readBinary, but it also reads the segment after the raw bytes, so the returned flag is
     * the one following the byte array.
     */
    private DesResult readBinaryResult(byte[] bt, Byte type) throws Exception {
        DesResult res = readString(bt, type);
        int len = Integer.parseInt(res.obj.toString());
        byte[] temp = readBytes(len);
        res = readSegment(type);
        res.obj = temp;
        return res;
    }
    // Collects bytes up to the next 0xFF marker; the byte after the marker is returned as the flag.
    // At the end of the stream the rest comes back with flag 0xFF; the empty segment after the end
    // is returned once, asking again throws, so a stream cut off inside a value does not loop.
    private DesResult readSegment(Byte type) throws Exception {
        // readPos 0 means readBuffer is used up, so it is refilled; a -1 from read is kept as 0.
        if (readPos == 0) {
            readLimit = Math.max(input.read(readBuffer, 0, bufferSize), 0);
        }
        if (readLimit == 0) {
            if (atEnd) {
                throw new EOFException("RCP stream ended inside a value");
            }
            atEnd = true;
            buffer.Push(readBuffer, readPos, readLimit - readPos);
            type = (byte) 0xFF;
            return new DesResult(type, buffer.toArray());
        }
        do {
            // Example: readBuffer 'a','b',0xFF,X,'c' with readPos 0 and readLimit 5 finds the
            // marker at 2, returns "ab" with flag X and leaves readPos at 4, so the next call
            // starts at 'c'.
            for (int i = readPos; i < readLimit; i++) {
                if (readBuffer[i] == (byte) 0xFF) {
                    // If the marker is the last buffered byte, its flag is read directly from the
                    // stream; the end of the stream there gives flag 0xFF.
                    if ((i + 1) < readLimit)
                        type = readBuffer[i + 1];
                    else
                        type = (byte) input.read();

                    buffer.Push(readBuffer, readPos, i - readPos);
                    byte[] tempBuff = buffer.toArray();
                    i += 2;
                    // Skipping the marker and its flag can pass readLimit; readPos 0 then forces a
                    // refill on the next call.
                    if ((i < readLimit)) {
                        readPos = i;
                    }
                    else
                        readPos = 0;
                    return new DesResult(type, tempBuff);
                }
            }
            // No marker in this chunk: its bytes are kept and the next chunk is scanned, so one
            // segment may span several reads.
            buffer.Push(readBuffer, readPos, readLimit - readPos);
            readLimit = Math.max(input.read(readBuffer, 0, bufferSize), 0);
            readPos = 0;
        } while (readLimit != 0);
        type = (byte) 0xFF;
        return new DesResult(type, buffer.toArray());
    }
    /**
     * Reads the ticks text and converts it with RCPBytesConverter.GetDateTime; the returned flag
     * is the one after the ticks.
     */
    private DesResult readDateTime(Byte type) throws Exception
    {
        DesResult tmp = readSegment(type);
        DesResult res = readString(tmp.data, tmp.flag);
        String desTime = res.obj.toString();
        Date dt = RCPBytesConverter.GetDateTime(Long.parseLong(desTime));
        res.obj = dt;
        return res;
    }
    /**
     * Same as readDateTime, then reads one more segment and returns that segment's bytes and flag
     * with the Date, as the top level of Deserialize expects.
     */
    private DesResult readDateTimeChained(Byte type) throws Exception
    {
        DesResult tmp = readSegment(type);
        DesResult res = readString(tmp.data, tmp.flag);
        String desTime = res.obj.toString();
        Date dt = RCPBytesConverter.GetDateTime(Long.parseLong(desTime));
        res.obj = dt;
        DesResult chainedRes = readSegment(type);
        chainedRes.obj = dt;
        return chainedRes;
    }

    /**
     * An immediate LIST_FLAG2 gives an empty list; otherwise each pass reads a segment and decodes
     * it with readValue, whose returned flag ends the loop once it is LIST_FLAG2.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Object> readArrayList() throws Exception {
        byte type = (byte)0xFF;
        DesResult desout = readSegment(new Byte(type));
        byte[] bt = desout.data;
        type = desout.flag;
        DesResult res;
        ArrayList<Object> array = new ArrayList<Object>();
        if (type == InfoDefine.LIST_FLAG2)
            return array;
        do {
            desout = readSegment(type);
            res = readValue(desout.data, desout.flag);
            type = res.flag;
            array.add(res.obj);
        } while (type != InfoDefine.LIST_FLAG2);
        return array;
    }
    private HashMap<String, Object> readHash() throws Exception
    {
        return readRcpHash();
    }
    /**
     * Header, columns and rows must be read in this order, matching the part separators written
     * between them.
     */
    private RCPDataTable readDataTable() throws Exception {
        RCPDataTable dataTable = readTableHeader();
        readColumns(dataTable);
        readRows(dataTable);
        return dataTable;
    }
    /**
     * Each row is its state text followed by one cell per column; rows end at DATATABLE_FLAG2, and
     * that flag right after the columns means there are no rows.
     */
    private void readRows(RCPDataTable dataTable) throws Exception {
        DesResult tmp, res;
        int numRows;
        byte type;
        rowStates = new ArrayList<Integer>();

        tmp = readSegment(new Byte((byte) 0xFF));
        byte[] bt = tmp.data;
        type = tmp.flag;
        if (type == InfoDefine.DATATABLE_FLAG2)
            return;
        // numRows holds the column count, the number of cells in each row.
        numRows = dataTable.ColumnNames.size();
        do {
            RCPDataRow tmpRow = dataTable.newRow();
            res = readString(bt, type);
            // the row state's own flag is not used; the segment flag carries on
            byte typeTemp = type;
            String sRowState = res.obj.toString();
            // an empty row state defaults to 2
            if (sRowState == null || sRowState.length() <= 0) sRowState = "2";
            rowStates.add(Integer.parseInt(sRowState));
            tmpRow.state = Integer.parseInt(sRowState);
            for (int i = 0; i < numRows; i++) {
                tmp = readSegment(typeTemp);
                bt = tmp.data;
                typeTemp = tmp.flag;

                // A null or DB-null cell is a bare marker, so one more segment is read to reach
                // the separator after it.
                if (typeTemp == InfoDefine.NULL_FLAG)
                {
                    tmp = readSegment(typeTemp);
                    bt = tmp.data;
                    typeTemp = tmp.flag;
                    tmpRow.setCellValue(dataTable, i, null);
                }
                else if (typeTemp == InfoDefine.DBNULL_FLAG){
                    tmp = readSegment(typeTemp);
                    bt = tmp.data;
                    typeTemp = tmp.flag;
                    tmpRow.setCellValue(dataTable, i, null);
                }
                else {
                    // The declared column type, not the flag, chooses the decoding; for byte and
                    // date cells the segment just read is the empty one before their marker.
                    if (dataTable.DataTypes.get(i).equalsIgnoreCase("Byte[]")) {
                        tmp = readSegment(typeTemp);
                        DesResult tmpRes = readBinaryResult(tmp.data, tmp.flag);
                        tmpRow.setCellValue(dataTable, i, tmpRes.obj);
                        typeTemp = tmpRes.flag;
                    } else if (dataTable.DataTypes.get(i).equalsIgnoreCase("DateTime")) {
                        res = readDateTime(typeTemp);
                        typeTemp = res.flag;
                        tmpRow.setCellValue(dataTable, i, res.obj);
                    } else {
                        res = readString(bt, typeTemp);
                        typeTemp = res.flag;
                        tmpRow.setCellValue(dataTable, i, res.obj);
                    }
                }
            }
            // Any other flag is the row separator, and the next segment holds the next row's
            // state.
            if (typeTemp == InfoDefine.DATATABLE_FLAG2)
                break;
            tmp = readSegment(typeTemp);
            bt = tmp.data;
            type = tmp.flag;
        } while (true);
        return;
    }
    /**
     * Each column is its name, its type text and its properties up to DATA_ROW_SPLITER;
     * DATA_PART_SPLITER after a column, or right at the start, ends the section. Names are stored
     * upper-cased.
     */
    private void readColumns(RCPDataTable dataTable) throws Exception {
        DesResult desout;
        byte type;
        columnNameList = new ArrayList<String>();
        desout = readSegment(new Byte((byte)0xFF));
        byte[] bt = desout.data;
        type = desout.flag;
        if (type == InfoDefine.DATA_PART_SPLITER)
            return;
        do {
            DesResult res = readString(bt, type);
            String columnName = res.obj.toString();
            desout = readSegment(res.flag);
            DesResult res2 = readString(desout.data, desout.flag);
            String columnType = res2.obj.toString();
            dataTable.ColumnNames.add(columnName.toUpperCase());
            dataTable.DataTypes.add(columnType);
            HashMap<String, String> d = new HashMap<String, String>();
            type = readPropertiesUntil(d, InfoDefine.DATA_ROW_SPLITER,
                    desout.flag);
            dataTable.ColumnExtendedPropertites.add(d);
            if (type == InfoDefine.DATA_PART_SPLITER)
                break;
            desout = readSegment(type);
            bt = desout.data;
            type = desout.flag;
        } while (true);
        return;
    }


    /**
     * Reads the table name, then a second text segment kept in tableInfo, then the table
     * properties up to DATA_PART_SPLITER.
     */
    private RCPDataTable readTableHeader() throws Exception {
        DesResult tmp = readSegment(new Byte((byte) 0xFF));
        DesResult res = readString(tmp.data, tmp.flag);
        String tableName = res.obj.toString();
        byte type = res.flag;
        RCPDataTable dataTable = new RCPDataTable(tableName);
        tmp = readSegment(type);
        res = readString(tmp.data, tmp.flag);
        tableInfo = res.obj.toString();
        type = res.flag;
        readPropertiesUntil(dataTable.ExtendedPropertites,
                InfoDefine.DATA_PART_SPLITER, type);
        return dataTable;
    }
    /**
     * Fills d with key/value text pairs and returns the flag it stopped on, either terminator or
     * DATA_PART_SPLITER, so readColumns can tell whether more columns follow. Values are always
     * decoded as text.
     */
    private byte readPropertiesUntil(HashMap<String, String> d, byte terminator,
                                     byte startType) throws Exception {
        DesResult tmp;
        byte type;
        byte[] bt;
        tmp = readSegment(startType);
        bt = tmp.data;
        type = tmp.flag;
        if (type == InfoDefine.DATA_PART_SPLITER)
            return type;
        while (type != terminator) {
            DesResult res = readString(bt, type);
            String key = res.obj.toString();
            type = res.flag;
            if (key != "") {
                tmp = readSegment(type);
                DesResult valueResult = readString(tmp.data, tmp.flag);
                type = valueResult.flag;
                d.put(key, valueResult.obj.toString());
            }
            if (type == terminator)
                break;
            if (type == InfoDefine.DATA_PART_SPLITER)
                break;
            tmp = readSegment(type);
            bt = tmp.data;
            type = tmp.flag;
        }
        return type;
    }
    /**
     * Reads tables while each one is opened by DATATABLE_FLAG1; DATASET_FLAG2 ends the set, and an
     * empty set has that flag right after the opening marker.
     */
    private RCPDataSet readDataSet() throws Exception {
        RCPDataSet dataSet = new RCPDataSet();
        DesResult tmp = readSegment(new Byte((byte) 0xFF));
        byte[] bt = tmp.data;
        byte type = tmp.flag;
        while (type == InfoDefine.DATATABLE_FLAG1) {
            dataSet.DataTables.add(readDataTable());
            tmp = readSegment(type);
            bt = tmp.data;
            type = tmp.flag;
            if (type == InfoDefine.DATASET_FLAG2)
                break;
        }
        return dataSet;
    }
    /**
     * Appends everything left in the stream to buffer by reading input directly, so it is only
     * correct while readBuffer holds no unread bytes.
     */
    private void readRemaining() throws Exception {
        byte[] buf = new byte[bufferSize];
        Integer len = 0;
        do {
            len = input.read(buf, 0, bufferSize);
            if (len > 0) {
                buffer.Push(buf, 0, len);
            } else {
                break;
            }
        } while (true);

    }
    /**
     * EMPTY_FLAG marks an empty string that has no bytes of its own, so the segment after it is
     * read to get the flag that follows; otherwise the bytes are converted by
     * RCPBytesConverter.GetString and the given flag is passed through.
     */
    private DesResult readString(byte[] bytes, Byte type) throws Exception
    {
        if (type == InfoDefine.EMPTY_FLAG)
        {
            DesResult desout = readSegment (type);
            desout.obj = "";
            return desout;
        }
        String sResult = RCPBytesConverter.GetString (bytes);
        DesResult desout = new DesResult(type, null);
        desout.obj = sResult;
        return desout;
    }
}
