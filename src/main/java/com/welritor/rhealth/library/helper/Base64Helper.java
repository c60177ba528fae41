/*
 * Adds a UTF-8 string encoder; NO_WRAP keeps the output on one line, e.g. "ab" encodes to "YWI=".
 */
package com.welritor.rhealth.library.helper;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Helper extends com.welritor.android.helper.Base64Helper {

    /**
     * UTF-8文本转为标准Base64,不换行
     */
    public static String encodeBase64String(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("utf-8")), Base64.NO_WRAP);
    }
}
