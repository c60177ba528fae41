/*
 * Converts between bytes and standard single-line Base64 using java.util.Base64.
 */
package com.welritor.android.network.core;

import java.io.IOException;

/**
 * 标准 Base64 (单行, 无换行).
 */
public class Base64 {

    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBase64(String data) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            // Malformed input is rethrown as IOException, so callers handle one checked type.
            throw new IOException(e.getMessage(), e);
        }
    }
}
