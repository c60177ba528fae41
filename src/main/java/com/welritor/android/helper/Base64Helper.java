/*
 * Encodes bytes or UTF-8 text as Base64 with '=' replaced by '-' and '+' by '_', and decode
 * reverses those swaps before handing the text to the Base64 class.
 */
package com.welritor.android.helper;

import android.text.TextUtils;

import com.welritor.android.network.core.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

public class Base64Helper {
    public static String encrypt(byte[] value) {
        if (value == null) return null;
        String rtVal = Base64.encodeBase64String(value);
        // These swaps must stay the exact reverse of the ones in decrypt, or round trips fail.
        return rtVal.replace("=", "-").replace("+", "_");
    }

    public static byte[] decrypt(String value) {
        // Null or empty input, and a decoding IOException, all give null.
        if (TextUtils.isEmpty(value)) return null;
        byte[] rtVal = null;
        value = value.replace("-", "=").replace("_", "+");
        try {
            rtVal = Base64.decodeBase64(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtVal;
    }

    public static String createBase64Str(String str) {
        if (str != null && str.length() > 0) {
            byte[] encode = str.getBytes(Charset.forName("utf-8"));
            return Base64.encodeBase64String(encode).replace("=", "-")
                    .replace("+", "_");
        } else {
            return "";
        }
    }
}
