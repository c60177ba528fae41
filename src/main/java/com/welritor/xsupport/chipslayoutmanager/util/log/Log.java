/*
 * Sends error logs to the platform logger, and writes a null message as the text null.
 */
package com.welritor.xsupport.chipslayoutmanager.util.log;

/**
 * 日志输出
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg == null ? "null" : msg);
    }
}
