/*
 * Turns values that may be null into strings, mapping null to "".
 */
package com.welritor.android.helper;

public class DBHelper {
    public static String toString(Object value) {
        return (value != null) ? value.toString() : "";
    }

    public static String string(String s) {
        return (s != null) ? s : "";
    }

}
