/*
 * Converts strings to and from UTF-8 Base64 with '/', '=' and '+' swapped for '|', '-' and '_', so
 * ">>?" encodes as "Pj4|"; null or empty input gives an empty string.
 */
package com.welritor.android.www;

import android.text.TextUtils;

import com.welritor.android.network.core.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

public class HttpUtils {
    public static final String encode(String string) {
        if (TextUtils.isEmpty(string))
            return "";

        string = Base64.encodeBase64String(string.getBytes(Charset.forName("utf-8")));
        string = string.replace("/", "|");
        string = string.replace("=", "-");
        string = string.replace("+", "_");
        return string;
    }

    public static final String decode(String string) {
        if (TextUtils.isEmpty(string))
            return "";

        // Undoes the substitutions before decoding; on a decode failure the trace is printed and
        // null is returned.
        string = string.replace("|", "/");
        string = string.replace("-", "=");
        string = string.replace("_", "+");

        String p = null;
        try {
            byte[] password = Base64.decodeBase64(string);
            p = new String(password, Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return p;
    }
}
