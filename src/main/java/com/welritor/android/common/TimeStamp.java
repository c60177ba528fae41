/*
 * Gives the current wall-clock time straight from System.currentTimeMillis.
 */
package com.welritor.android.common;

/**
 * Current time for records the app stamps itself.
 */
public class TimeStamp {

    /**
     * Milliseconds since the epoch.
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
