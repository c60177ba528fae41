/*
 * A node receives one whole entry per println call: priority, tag, message and optional throwable.
 */
package com.welritor.android.log;

/**
 * One link of the ConsoleLog chain: writes a line and usually hands it on to its next node.
 */
public interface LogNode {

    void println(int priority, String tag, String msg, Throwable tr);
}
