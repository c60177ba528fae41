/*
 * Hashes a string's UTF-8 bytes with MD5; createMD5 writes the 16 digest bytes as 32 lower-case
 * hex characters.
 */
package com.welritor.android.helper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a string, raw or as lower-case hex.
 */
public class MD5Helper {

    public static byte[] create(String src) {
        try {
            // Every Java platform must provide MD5, so the checked exception is only rethrown as
            // unchecked.
            return MessageDigest.getInstance("MD5").digest(src.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String createMD5(String src) {
        StringBuilder builder = new StringBuilder();
        for (byte b : create(src)) {
            // The mask stops sign extension, so byte -1 prints as "ff" and not as a longer value.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
