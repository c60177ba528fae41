/*
 * Static logging calls that pass each record to one replaceable LogNode, but only after
 * setDebug(true); until then every call is dropped. Each short method (v, d, i, w, e, wtf) fixes
 * an android.util.Log priority and ends in println(int, String, String, Throwable), so the node
 * chain gets the same four values whichever overload was used.
 */
package com.welritor.android.log;

import android.util.Log;

public class ConsoleLog {

    /**
     * Matches no android.util.Log priority; MessageOnlyLogFilter sends it on, and ConsoleLogNode
     * then gives it no label and makes no Log call.
     */
    public static final int      NONE     = -1;
    public static final int      VERBOSE  = Log.VERBOSE;
    public static final int      DEBUG    = Log.DEBUG;
    public static final int      INFO     = Log.INFO;
    public static final int      WARN     = Log.WARN;
    public static final int      ERROR    = Log.ERROR;
    public static final int      ASSERT   = Log.ASSERT;
    /**
     * Starts false, so nothing reaches logNode until setDebug(true) is called.
     */
    private static      boolean  debug    = false;
    /**
     * Head of the node chain; setLogNode(null) silences logging even with debug on, because
     * println checks for null.
     */
    private static      LogNode  logNode  = new ConsoleLogNode();
    public static void setDebug(boolean debug) {
        ConsoleLog.debug = debug;
    }

    public static LogNode getLogNode() {
        return logNode;
    }
    public static void setLogNode(LogNode logNode) {
        ConsoleLog.logNode = logNode;
    }

    public static void println(int priority, String tag, String msg, Throwable tr) {
        if (debug&&logNode != null) {
            logNode.println(priority, tag, msg, tr);
        }
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * Overloads without a message pass null as msg and leave it to the node to handle.
     */
    public static void w(String tag, Throwable tr) {
        w(tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        println(Log.ASSERT, tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }
}
