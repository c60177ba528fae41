/*
 * Constants of the RCP binary format: the main version string and the flag and splitter bytes a
 * reader compares against.
 */
package com.welritor.android.network.core;

/**
 * RCP 二进制格式的标记字节: 每个标记前有 0xFF.
 */
public final class InfoDefine {
    public static final String mainVersion = "1";

    public static final byte NULL_FLAG = 0x01;
    public static final byte DBNULL_FLAG = 0x02;
    public static final byte EMPTY_FLAG = 0x03;
    public static final byte DATETIME = 0x04;
    public static final byte BYTE_FLAG1 = 0x05;
    public static final byte ARRAYLIST_FLAG1 = 0x10;
    /** 读取方只以 LIST_FLAG2 结束列表, 两种列表共用同一结束标记. */
    public static final byte ARRAYLIST_FLAG2 = 0x11;
    public static final byte LIST_FLAG1 = 0x12;
    public static final byte LIST_FLAG2 = ARRAYLIST_FLAG2;
    public static final byte HASH_FLAG1 = 0x20;
    public static final byte HASH_FLAG2 = 0x21;
    public static final byte RCPHASH_FLAG1 = 0x22;
    public static final byte RCPHASH_FLAG2 = 0x23;
    public static final byte NAMEVALUECOLLECTION_FLAG1 = 0x24;
    public static final byte DATASET_FLAG1 = 0x30;
    public static final byte DATASET_FLAG2 = 0x31;
    public static final byte DATATABLE_FLAG1 = 0x32;
    public static final byte DATATABLE_FLAG2 = 0x33;
    /** DeSerializer 以 -32 判断属性结束, 必须是 0xE0. */
    public static final byte DATA_PART_SPLITER = (byte) 0xE0;
    public static final byte DATA_ITEM_SPLITER = (byte) 0xE1;
    public static final byte DATA_ROW_SPLITER = (byte) 0xE2;
    public static final byte DATA_COL_SPLITER = (byte) 0xE3;
    public static final byte KEY_VALUE_SPLITER = (byte) 0xE4;
    public static final byte KEYVALUE_ITEM_SPLITER = (byte) 0xE5;
}
