/*
 * Holds one deserialized segment, with fields left package-private for the reader.
 */
package com.welritor.android.network.core;

/**
 * 反序列化的一段: 段数据, 段后的标记, 以及读出的对象.
 */
class DesResult {
    byte flag;
    byte[] data;
    Object obj;

    DesResult(byte flag, byte[] data) {
        this.flag = flag;
        this.data = data;
    }
}
