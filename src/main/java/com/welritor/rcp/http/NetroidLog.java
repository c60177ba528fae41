/*
 * Thin wrappers over android.util.Log under the tag "Netroid" that format messages with
 * String.format, so a literal % in a format must be written %%.
 */
package com.welritor.rcp.http;

import android.util.Log;

public class NetroidLog {
    private static final String TAG = "Netroid";

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, String.format(format, args), tr);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, String.format(format, args));
    }
}
