/*
 * Error logging: the public e overloads all reach one private e, which checks the switch, forwards
 * the entry to ConsoleLog and appends it to a daily text file. Writing is synchronized and is
 * skipped until ApplicationLoader has a context, so entries logged during early start-up reach
 * logcat only.
 */
package com.welritor.android.log;

import android.util.Log;

import com.welritor.android.ApplicationLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log: while enabled, each entry goes down the ConsoleLog node chain (logcat) and is appended
 * to files/logs/&lt;yyyy_MM_dd&gt;.txt of the application.
 */
public class FileLog {

    private static final String TAG = "welritor";
    /**
     * volatile so that a change made on one thread is seen by the others; logging is on until
     * setEnableLog(false).
     */
    private static volatile boolean enableLog = true;

    static {
        // Runs on first use of the class, so ConsoleLog matches the default before any entry.
        ConsoleLog.setDebug(enableLog);
    }

    /**
     * Switches this log and the ConsoleLog chain together.
     */
    public static void setEnableLog(boolean enable) {
        enableLog = enable;
        ConsoleLog.setDebug(enable);
    }

    public static void e(Throwable e) {
        e(TAG, null, e);
    }

    public static void e(String message) {
        e(TAG, message, null);
    }

    public static void e(String tag, Throwable e) {
        e(tag, null, e);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    private static void e(String tag, String message, Throwable e) {
        if (!enableLog) {
            return;
        }
        ConsoleLog.e(tag, message, e);
        String text = message == null ? "" : message;
        if (e != null) {
            // The stack trace goes on a new line after the message, or stands alone when there is
            // no message.
            text += (text.length() > 0 ? "\n" : "") + Log.getStackTraceString(e);
        }
        write(tag, text);
    }

    /**
     * synchronized, so entries from different threads do not interleave in the file.
     */
    private static synchronized void write(String tag, String text) {
        if (ApplicationLoader.applicationContext == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "logs");
        // One file per day; the date is taken from the same now as the time in the line.
        File file = new File(dir, new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now) + ".txt");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            // Appends lines like "14:03:07.125 E/welritor: text".
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " E/" + tag + ": " + text + "\n");
        } catch (IOException ex) {
            // A write failure goes only to logcat, so logging never throws to its caller.
            Log.e(TAG, "cannot write " + file);
        }
    }
}
