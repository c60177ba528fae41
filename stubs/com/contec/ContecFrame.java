// Stand-in helper shared by the Contec device jar stand-ins (com.contec.cms50dj_jar,
// com.contec.jar.pm10, cn.com.contec.jar.cmssxt), which are not served. It defines their wire
// frame: 0x7E, code, payload length n, n payload bytes, then (code + n + payload) & 0xFF.
package com.contec;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ContecFrame {
    public static final int START = 0x7E;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public static byte[] build(int code, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) START;
        frame[1] = (byte) code;
        frame[2] = (byte) payload.length;
        int sum = code + payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
            sum += payload[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /**
     * Adds len received bytes and returns the first whole frame as {code, payload...}, or null
     * while none is complete. Bytes before a start byte and frames with a wrong sum are dropped.
     */
    public byte[] next(byte[] buf, int len) {
        pending.write(buf, 0, len);
        byte[] data = pending.toByteArray();
        int start = 0;
        while (start < data.length && (data[start] & 0xFF) != START) {
            start++;
        }
        byte[] result = null;
        int end = start;
        if (data.length - start >= 3) {
            int n = data[start + 2] & 0xFF;
            if (data.length - start >= n + 4) {
                end = start + n + 4;
                int sum = 0;
                for (int i = start + 1; i < end - 1; i++) {
                    sum += data[i] & 0xFF;
                }
                if ((sum & 0xFF) == (data[end - 1] & 0xFF)) {
                    result = new byte[n + 1];
                    result[0] = data[start + 1];
                    System.arraycopy(data, start + 3, result, 1, n);
                }
            }
        }
        pending.reset();
        pending.write(data, end, data.length - end);
        return result == null && end > start ? next(data, 0) : result;
    }

    public static byte[] payload(byte[] frame) {
        return Arrays.copyOfRange(frame, 1, frame.length);
    }
}
