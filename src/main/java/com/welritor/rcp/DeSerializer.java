/*
 * Rebuilds one value from a byte stream: a string, date, byte array, list, hash map, data table or
 * data set. In this stream a 0xFF byte followed by a flag byte separates text segments and marks
 * types. Deserialize reads the first two bytes and dispatches on the flag. The type-specific
 * methods then walk the stream with readtoflag, which returns the bytes up to the next marker
 * together with the flag after it, and with StringDeserialize, which turns such a segment into
 * text. All methods share one position in the stream, held in othersbyte, othersPos and
 * othersLength, plus the accumulating buffer. Each method therefore begins exactly where the
 * previous one stopped.
 */
package com.welritor.rcp;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DeSerializer {
    /**
     * This is the size of each chunk read into othersbyte, and also the largest size of readbytes'
     * scratch array.
     */
    private static int BUFFER_SIZE = 4096;
    /**
     * Collects the bytes of the segment being built. readtoflag, readbytes and the plain-text path
     * push into it and take the result with toArray.
     */
    private RCPBytesBuffer buffer = new RCPBytesBuffer();
    /**
     * othersbyte holds the last chunk read, othersPos is the index of its first unread byte, and
     * othersLength is how many bytes are valid. An othersPos of 0 means nothing is pending, and
     * the next readtoflag refills the chunk.
     */
    private byte[] othersbyte = new byte[BUFFER_SIZE];
    private int othersPos = 0;
    private int othersLength = 0;
    /**
     * Set once readtoflag has returned the empty final segment, so that a later request at end of
     * stream throws.
     */
    private boolean atEnd = false;
    /**
     * Holds the primary-key text of the last table read by BuildDataTable.
     */
    private String primaiyKeys = "";
    private ArrayList<String> colType = new ArrayList<String>();
    /**
     * Holds the state of every row of the last table, in row order. AddDataRows replaces this list
     * for each table.
     */
    private ArrayList<Integer> rowStates = new ArrayList<Integer>();
    private InputStream stream;

    public DeSerializer(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Takes cnt raw bytes without scanning for markers, first from what is pending in othersbyte
     * and then from the stream. Example: with othersPos 100 and othersLength 110, cnt 25 takes 10
     * pending bytes, clears the chunk and reads 15 from the stream.
     */
    private byte[] readbytes(Integer cnt) throws Exception {
        if (cnt < 0) {
            throw new IllegalArgumentException("Invalid byte length: " + cnt);
        }
        int otherRestCount = 0;
        byte[] ret = null;
        if (othersPos != 0) {
            otherRestCount = othersLength - othersPos;
            // There are enough pending bytes, so cnt of them are consumed and the rest stay
            // pending.
            if (cnt <= otherRestCount) {
                buffer.Push(othersbyte, othersPos, cnt);
                othersPos = othersPos + cnt;
                return buffer.toArray();
            } else {
                buffer.Push(othersbyte, othersPos, otherRestCount);
                othersPos = 0;
                othersLength = 0;
            }
        }
        int remaining = cnt - otherRestCount;
        // The scratch array never exceeds BUFFER_SIZE. When remaining is 0 the array is empty and
        // the loop is skipped.
        byte[] bs = new byte[Math.min(remaining, BUFFER_SIZE)];
        while (remaining > 0) {
            int r = stream.read(bs, 0, Math.min(remaining, bs.length));
            // read returns -1 at end of stream, so a short stream ends the loop with fewer bytes
            // pushed than requested.
            if (r <= 0) {
                break;
            }
            buffer.Push(bs, 0, r);
            remaining -= r;
        }
        ret = buffer.toArray();
        return ret;
    }

    /**
     * If the first byte is not the 0xFF marker, the whole stream is plain text; otherwise the
     * second byte names the type. Any exception is caught and returned as the result, so callers
     * must check whether they received an Exception instance.
     */
    public Object Deserialize() {
        try {
            byte[] bs = readbytes(2);
            Byte[] bss = new Byte[2];
            bss[0] =bs[0];
            // A one-byte stream leaves bss[1] null.
            if(bs.length>1)
            bss[1] =bs[1];
            if (bss[0] != -1) {
                if (bs.length == 1 || bss.length < 2) {
                    return StringDeserialize(bs, bss[0]).obj;
                }
                // For plain text, the buffer is rebuilt from the two bytes already read plus the
                // rest of the stream, and everything is decoded as one string.
                buffer.Clear();
                buffer.Push(bs);
                readtoend();
                bs = buffer.toArray();
                DesResult res = StringDeserialize(bs, bss[1]);
                return res.obj;
            } else {
                Object obj = null;
                if (bss[1] == InfoDefine.DATASET_FLAG1) {
                    obj = DataSetDeserialize();
                } else if (bss[1] == InfoDefine.DATATABLE_FLAG1) {
                    obj = DataTableDeserialize();
                } else if (bss[1] == InfoDefine.HASH_FLAG1) {
                    obj = HashtableDeserialize();
                } else if (bss[1] == InfoDefine.ARRAYLIST_FLAG1) {
                    obj = ArrayListDeserialize();
                } else if (bss[1] == InfoDefine.DATETIME) {
                    obj = DateTimeDeserialize(bss[1]).obj;
                } else if (bss[1] == InfoDefine.BYTE_FLAG1) {
                    // The array length is a text segment ending at the next marker.
                    // BytesDeserialize then reads that many raw bytes.
                    DesResult res = readtoflag(bss[1]);
                    obj = BytesDeserialize(res.data, bss[1]).obj;
                } else if (bss[1] == InfoDefine.LIST_FLAG1) {
                    obj = ListDeserialize();
                } else if (bss[1] == InfoDefine.NAMEVALUECOLLECTION_FLAG1) {
                    obj = NameValueCollectionDeserialize();
                } else if (bss[1] == InfoDefine.RCPHASH_FLAG1) {
                    obj = RCPHashTableDeserialize();
                } else if (bss[1] == InfoDefine.NULL_FLAG || bss[1] == InfoDefine.DBNULL_FLAG) {
                    obj = null;
                } else if (bss[1] == InfoDefine.EMPTY_FLAG) {
                    obj = "";
                } else {
                    // An unknown flag is treated as text. The marker and flag bytes are kept and
                    // decoded together with the rest of the stream.
                    buffer.Clear();
                    byte[] sstr = new byte[2];
                    sstr[0] = bss[0];
                    sstr[1] = bss[1];
                    buffer.Push(sstr);
                    readtoend();
                    bs = buffer.toArray();
                    DesResult res = StringDeserialize(bs, bss[1]);
                    obj = res.obj;
                }
                return obj;
            }
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Reads key and value entries until HASH_FLAG2 or RCPHASH_FLAG2 is the flag after a value. An
     * end flag in first position yields an empty map, and a repeated key overwrites the earlier
     * value.
     */
    private HashMap<String, Object> RCPHashTableDeserialize() throws Exception {
        HashMap<String, Object> dic = new HashMap<String, Object>();
        DesResult res = readtoflag((byte) -1); //first one
        byte[] bs = res.data;
        Byte flag = res.flag;
        if (flag == InfoDefine.HASH_FLAG2 || flag == InfoDefine.RCPHASH_FLAG2) {
            return dic;
        }
        while (true) {
            // Unless the key is empty, StringDeserialize returns the flag after the key unchanged,
            // so readtoflag then takes the value's segment.
            res = StringDeserialize(bs, flag);
            Byte flg = res.flag;
            String key = res.obj.toString();
            res = readtoflag(flg);
            // ObjDeserialize returns the flag that follows the value, so that flag both closes
            // this entry and begins the next key.
            res = ObjDeserialize(res.data, res.flag);
            bs = res.data;
            flg = res.flag;
            dic.put(key, res.obj);
            // A DATETIME flag after a value means one more segment must be consumed before the
            // next key.
            if (flg == InfoDefine.DATETIME) {
                res = readtoflag(flg);
                bs = res.data;
                flg = res.flag;
            }
            flag = flg;
            if (flag == InfoDefine.RCPHASH_FLAG2 || flag == InfoDefine.HASH_FLAG2) {
                break;
            }
        }
        return dic;
    }

    /**
     * Decodes one value for the given flag and then reads on, so the result carries the data and
     * flag of the segment after the value. No further read happens when that flag is already a
     * hash end flag. Nested containers recurse through the same methods.
     */
    private DesResult ObjDeserialize(byte[] data, Byte flag) throws Exception {
        Object obj = null;
        if (flag == InfoDefine.DATASET_FLAG1) {
            obj = DataSetDeserialize();
            // the segment after DATASET_FLAG2 carries the flag that follows the data set
            flag = readtoflag(flag).flag;
        } else if (flag == InfoDefine.DATATABLE_FLAG1) {
            obj = DataTableDeserialize();
        } else if (flag == InfoDefine.HASH_FLAG1) {
            obj = HashtableDeserialize();
        } else if (flag == InfoDefine.ARRAYLIST_FLAG1) {
            obj = ArrayListDeserialize();
        } else if (flag == InfoDefine.DATETIME) {
            DesResult result = DateTimeDeserializeNoRead(flag);
            obj = result.obj;
        } else if (flag == InfoDefine.BYTE_FLAG1) {
            DesResult result = readtoflag(flag);
            obj = BytesDeserializeNoRead(result.data, flag);
            // the raw bytes end without a marker; the segment after them carries the next flag
            flag = readtoflag(flag).flag;
        } else if (flag == InfoDefine.LIST_FLAG1) {
            obj = ListDeserialize();
        } else if (flag == InfoDefine.NAMEVALUECOLLECTION_FLAG1) {
            obj = NameValueCollectionDeserialize();
        } else if (flag == InfoDefine.RCPHASH_FLAG1) {
            obj = RCPHashTableDeserialize();
        } else if (flag == InfoDefine.NULL_FLAG || flag == InfoDefine.DBNULL_FLAG) {
            obj = null;
        } else {
            // For text, StringDeserialize keeps the flag unless the value is empty; in that case
            // it has already read the following segment.
            DesResult res = StringDeserialize(data, flag);
            data = res.data;
            flag = res.flag;
            obj = res.obj;
        }
        DesResult result = null;
        // A hash end flag closes the enclosing map, so no segment is read past it.
        if (flag == InfoDefine.RCPHASH_FLAG2 || flag == InfoDefine.HASH_FLAG2) {
            result = new DesResult(flag, null);
        } else {
            result = readtoflag(flag);
        }
        result.obj = obj;
        return result;
    }

    private HashMap<String, Object> NameValueCollectionDeserialize() throws Exception {
        return RCPHashTableDeserialize();
    }

    private Object ListDeserialize() throws Exception {
        return ArrayListDeserialize();
    }

    /**
     * The length arrives as decimal text; for example, a segment "5" makes readbytes take the next
     * five raw bytes. Reading by count lets those bytes contain 0xFF without being taken for a
     * marker.
     */
    private Object BytesDeserializeNoRead(byte[] data, Byte flag) throws Exception {
        DesResult result = StringDeserialize(data, flag);
        return readbytes(Integer.parseInt(result.obj.toString()));
    }

    /**
     * Works like BytesDeserializeNoRead, but also reads the segment after the bytes and returns
     * its flag with the byte array as obj.
     */
    private DesResult BytesDeserialize(byte[] data, Byte flag) throws Exception {
        DesResult result = StringDeserialize(data, flag);
        byte[] bs = readbytes(Integer.parseInt(result.obj.toString()));
        result = readtoflag(flag);
        result.obj = bs;
        return result;
    }

    // At the end of the stream the rest comes back with flag -1; the empty segment after the end
    // is returned once, asking again throws, so a stream cut off inside a value does not loop.
    private DesResult readtoflag(Byte flag) throws Exception {
        // Returns the bytes up to the next 0xFF as data, with the byte after it as flag, and
        // leaves othersPos just past that pair. Example: in a 10-byte chunk with the marker at
        // index 3, bytes 0–2 are returned, byte 4 is the flag, and othersPos becomes 5. With the
        // marker at index 9, the flag comes from the stream and othersPos resets to 0.
        int ncnt = 0;
        // The chunk is refilled only when nothing is pending.
        if (othersPos == 0) {
            ncnt = Math.max(0, stream.read(othersbyte, 0, BUFFER_SIZE));
            othersLength = ncnt;
        }
        ncnt = othersLength;
        if (ncnt == 0) {
            if (atEnd) {
                throw new EOFException("RCP stream ended inside a value");
            }
            atEnd = true;
            buffer.Push(othersbyte, othersPos, ncnt - othersPos);
            return new DesResult((byte) -1, buffer.toArray());
        }
        while (ncnt != 0) {
            int pos = 0;
            for (int i = othersPos; i < ncnt; i++) {
                if (othersbyte[i] == -1) {
                    Byte flg = null;
                    if (i + 1 < ncnt) {
                        flg = othersbyte[i + 1];
                    } else {
                        // If the stream has ended, read() gives -1, which casts to a flag of -1.
                        flg = (byte) stream.read();
                    }
                    buffer.Push(othersbyte, othersPos, i - othersPos);
                    pos = i;
                    byte[] bs = buffer.toArray();
                    pos = pos + 2;
                    if (pos < ncnt) {
                        othersPos = pos;
                    } else {
                        othersPos = 0;
                    }
                    return new DesResult(flg, bs);
                }
            }
            // This chunk has no marker, so all its unread bytes are kept and the next chunk is
            // read; a segment may therefore span several chunks.
            buffer.Push(othersbyte, othersPos, ncnt - othersPos);
            ncnt = Math.max(0, stream.read(othersbyte, 0, BUFFER_SIZE));
            othersLength = ncnt;
            othersPos = 0;
        }
        // The stream ended without a marker, so the collected bytes come back with flag -1.
        return new DesResult((byte) -1, buffer.toArray());
    }

    /**
     * Reads the next segment as decimal text, parses it as a long and converts it with
     * RCPBytesConverter.GetDateTime. The returned flag is the one after the number, so the caller
     * reads any further segments itself.
     */
    private DesResult DateTimeDeserializeNoRead(Byte flag) throws Exception {
        DesResult result = readtoflag(flag);
        result = StringDeserialize(result.data, result.flag);
        result.obj = RCPBytesConverter.GetDateTime(Long.parseLong(result.obj.toString()));
        return result;
    }

    private DesResult DateTimeDeserialize(Byte flag) throws Exception {
        DesResult result = null;
        result = readtoflag(flag);
        result = StringDeserialize(result.data, result.flag);
        result.obj = RCPBytesConverter.GetDateTime(Long.parseLong(result.obj.toString()));
        // Unlike the NoRead variant, this also consumes the segment after the number and returns
        // its flag with the date.
        DesResult dsResult = readtoflag(flag);
        Object obj = result.obj;
        dsResult.obj = obj;
        return dsResult;
    }

    /**
     * Each element begins with its own segment, which is read here before ObjDeserialize decodes
     * it. The list ends when LIST_FLAG2 follows an element, and an immediate LIST_FLAG2 yields an
     * empty list.
     */
    private ArrayList<Object> ArrayListDeserialize() throws Exception {
        DesResult result = readtoflag((byte) -1);
        byte[] bs = result.data;
        Byte flag = result.flag;
        ArrayList<Object> list = new ArrayList<Object>();
        if (flag == InfoDefine.LIST_FLAG2) {
            return list;
        }
        while (true) {
            result = readtoflag(flag);
            bs = result.data;
            flag = result.flag;
            result = ObjDeserialize(bs, flag);
            flag = result.flag;

            Object obj = result.obj;
            list.add(obj);
            if (flag == InfoDefine.LIST_FLAG2) {
                break;
            }
        }
        return list;
    }

    private HashMap<String, Object> HashtableDeserialize() throws Exception {
        return RCPHashTableDeserialize();
    }

    /**
     * These three steps must run in this order (header, columns, rows), because each continues the
     * stream at the flag where the previous one stopped.
     */
    private RCPDataTable DataTableDeserialize() throws Exception {
        RCPDataTable table = BuildDataTable();
        DataTableAddColumns(table);
        AddDataRows(table);
        return table;
    }

    /**
     * Each row starts with its state as text, followed by one value per column decoded by that
     * column's declared type. Rows end when DATATABLE_FLAG2 follows the last cell.
     */
    private void AddDataRows(RCPDataTable table) throws Exception {
        rowStates = new ArrayList<Integer>();
        DesResult result = readtoflag((byte) -1);
        byte[] bs = result.data;
        Byte flag = result.flag;
        Object obj = null;

        if (flag == InfoDefine.DATATABLE_FLAG2) {
            return;
        }

        while (true) {

            Integer tcel = table.ColumnNames.size();
            RCPDataRow row = table.newRow();

            result = StringDeserialize(bs, flag);
            obj = result.obj;
            String state = obj.toString();

            // An empty state becomes 2, and any non-numeric state makes parseInt throw.
            if (state == null || state.length() <= 0) {
                state = "2";
            }

            rowStates.add(Integer.parseInt(state));
            row.state = Integer.parseInt(state);
            for (int i = 0; i < tcel; i++) {
                result = readtoflag(flag);
                bs = result.data;
                flag = result.flag;
                // A null marker has its own following segment, which is consumed before the next
                // cell; the cell is set to null.
                if (flag == InfoDefine.DBNULL_FLAG) {
                    result = readtoflag(flag);
                    bs = result.data;
                    flag = result.flag;
                    row.setCellValue(table, i, null);
                } else if (flag == InfoDefine.NULL_FLAG) {
                    result = readtoflag(flag);
                    bs = result.data;
                    flag = result.flag;
                    row.setCellValue(table, i, null);
                } else {
                    // Type names are matched ignoring case. "Byte[]" cells are length-prefixed raw
                    // bytes, "DateTime" cells are parsed numbers, and all others are plain text.
                    if (table.DataTypes.get(i).equalsIgnoreCase("Byte[]")) {
                        result = readtoflag(flag);
                        result = BytesDeserialize(result.data, result.flag);
                        flag = result.flag;
                        row.setCellValue(table, i, result.obj);
                    } else if (table.DataTypes.get(i).equalsIgnoreCase("DateTime")) {
                        result = DateTimeDeserializeNoRead(flag);
                        flag = result.flag;
                        row.setCellValue(table, i, result.obj);
                    } else {
                        result = StringDeserialize(bs, flag);
                        flag = result.flag;
                        row.setCellValue(table, i, result.obj);
                    }
                }
            }
            if (flag == InfoDefine.DATATABLE_FLAG2) {
                return;
            }
            // The segment after the last cell holds the next row's state.
            result = readtoflag(flag);
            bs = result.data;
            flag = result.flag;
        }
    }

    /**
     * Reads name and type pairs, each followed by its extended properties ending at
     * DATA_ROW_SPLITER, until DATA_PART_SPLITER. Names are upper-cased. ColumnNames, DataTypes and
     * ColumnExtendedPropertites each get one entry per column, so an index means the same column
     * in all three.
     */
    private void DataTableAddColumns(RCPDataTable table) throws Exception {
        colType = new ArrayList<String>();
        DesResult result = readtoflag((byte) -1);
        byte[] bs = result.data;
        Byte flag = result.flag;

        if (flag == InfoDefine.DATA_PART_SPLITER) {
            return;
        }

        while (true) {
            result = StringDeserialize(bs, flag);
            Object colname = result.obj.toString();
            result = readtoflag(result.flag);
            bs = result.data;
            flag = result.flag;
            result = StringDeserialize(bs, flag);
            flag = result.flag;
            String type = result.obj.toString();
            table.ColumnNames.add(colname.toString().toUpperCase());
            table.DataTypes.add(type.toString());
            HashMap<String, String> tempHash = new HashMap<String, String>();
            flag = GetExtendedPropertitesAsHash(tempHash, InfoDefine.DATA_ROW_SPLITER, flag);
            table.ColumnExtendedPropertites.add(tempHash);
            if (flag == InfoDefine.DATA_PART_SPLITER) {
                break;
            }
            result = readtoflag(flag);
            bs = result.data;
            flag = result.flag;
        }
    }

    /**
     * Reads the table name, the primary-key text and the table's extended properties, stopping at
     * DATA_PART_SPLITER so that DataTableAddColumns begins at the column list.
     */
    private RCPDataTable BuildDataTable() throws Exception {
        DesResult result = readtoflag((byte) -1);
        byte[] bs = result.data;
        Byte flag = result.flag;
        result = StringDeserialize(bs, flag);
        String tname = result.obj.toString();
        flag = result.flag;

        RCPDataTable table = new RCPDataTable(tname);

        result = readtoflag(flag);
        bs = result.data;
        flag = result.flag;

        result = StringDeserialize(bs, flag);
        primaiyKeys = result.obj.toString();
        flag = result.flag;
        flag = GetExtendedPropertitesAsHash(table.ExtendedPropertites, InfoDefine.DATA_PART_SPLITER, flag);
        return table;
    }

    /**
     * Reads key and value pairs into dic until terminator or -32 follows a value, and returns that
     * flag so the caller can continue from it. If DATA_PART_SPLITER comes first, the section ends
     * with no entries. A repeated key overwrites the earlier value.
     */
    private byte GetExtendedPropertitesAsHash(HashMap<String, String> dic, byte terminator, byte flag) throws Exception {

        DesResult result = readtoflag(flag);
        byte[] bs = result.data;
        flag = result.flag;
        if (flag == InfoDefine.DATA_PART_SPLITER) {
            return flag;
        }

        while (flag != terminator) {
            result = StringDeserialize(bs, flag);
            String key = result.obj.toString();
            flag = result.flag;
            // reference comparison: skips only the shared "" produced for EMPTY_FLAG keys
            if (key != "") {
                result = readtoflag(flag);
                result = StringDeserialize(result.data, result.flag);
                flag = result.flag;
                String value = result.obj.toString();
                dic.put(key, value);
            }
            if (flag == terminator || flag == -32) {
                break;
            }
            result = readtoflag(flag);
            bs = result.data;
            flag = result.flag;
        }

        return flag;
    }

    /**
     * Reads tables while each is introduced by DATATABLE_FLAG1. After each table, the next
     * segment's flag decides what happens: DATASET_FLAG2 or any other flag ends the set.
     */
    private RCPDataSet DataSetDeserialize() throws Exception {
        RCPDataSet ds = new RCPDataSet();
        Byte startFlag = -1;
        DesResult result = readtoflag(startFlag);
        byte[] bs = result.data;
        Byte flag = result.flag;
        while (flag == InfoDefine.DATATABLE_FLAG1) {
            RCPDataTable table = DataTableDeserialize();
            ds.DataTables.add(table);
            result = readtoflag(flag);
            bs = result.data;
            flag = result.flag;
            if (flag == InfoDefine.DATASET_FLAG2) {
                break;
            }
        }
        return ds;
    }

    /**
     * Appends every remaining stream byte to buffer but not bytes pending in othersbyte.
     * Deserialize calls this only before readtoflag has filled that chunk.
     */
    private void readtoend() throws Exception {
        Integer cnt = 0;
        byte[] bs = new byte[BUFFER_SIZE];
        while ((cnt = stream.read(bs, 0, BUFFER_SIZE)) > 0) {
            buffer.Push(bs, 0, cnt);
        }
    }

    /**
     * Non-empty text is decoded from data and the flag is returned unchanged, so the caller must
     * read the next segment. For EMPTY_FLAG, the segment after the flag is read here and its flag
     * is returned with "".
     */
    private DesResult StringDeserialize(byte[] data, Byte flag) throws Exception {
        String str = "";
        if (flag == InfoDefine.EMPTY_FLAG) {
            DesResult result = null;
            result = readtoflag(flag);
            result.obj = "";
            return result;
        }
        DesResult result = new DesResult(flag, null);
        str = RCPBytesConverter.GetString(data);
        result.obj = str;
        return result;
    }
}
