/*
 * Collects byte chunks in arrival order and joins them into one array on demand, emptying itself
 * afterwards.
 */
package com.welritor.android.network.core;

import java.util.ArrayList;

/**
 * 字节数据的临时缓存
 */
public class RCPBytesBuffer {

    int byteCount = 0;
    int offset = 0;
    ArrayList<byte[]> chunks;

    public RCPBytesBuffer() {
        chunks = new ArrayList<byte[]>();
    }

    public void Push(byte[] bytes) {
        // Stores a copy, so later changes to the caller's array do not reach the buffer.
        chunks.add(bytes.clone());
        byteCount += bytes.length;
    }

    public void Push(byte[] buf, int offset, int size) {
        // A slice as long as the whole array is pushed as is, without using offset. Otherwise the
        // bytes from offset to offset+size-1 are copied: offset 2 and size 3 take buf[2], buf[3]
        // and buf[4].
        if (size == buf.length) {
            Push(buf);
        } else {
            byte[] nbuf = new byte[size];
            int end = offset + size;
            for (int i = offset; i < end; i++) {
                nbuf[i - offset] = buf[i];
            }
            Push(nbuf);
        }
    }

    public byte[] toArray() {
        // Chunks are laid end to end at the running offset. The buffer is then cleared, so a
        // second call returns an empty array.
        byte[] bytes = new byte[byteCount];
        int count = chunks.size();
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = chunks.get(i).length;
            System.arraycopy(chunks.get(i), 0, bytes, offset, length);
            offset += length;
        }
        Clear();
        return bytes;
    }

    public void Clear() {
        chunks.clear();
        byteCount = 0;
        offset = 0;
    }

}
