/*
 * Passes only the message to the next node, with ConsoleLog.NONE as priority and no tag or
 * throwable; with no next node the record is discarded.
 */
package com.welritor.android.log;

public class MessageOnlyLogFilter implements LogNode {
    LogNode next;

    public MessageOnlyLogFilter(LogNode next) {
        this.next = next;
    }

    public MessageOnlyLogFilter() {
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (next != null) {
            getNext().println(ConsoleLog.NONE, null, msg, null);
        }
    }

    public LogNode getNext() {
        return next;
    }

    public void setNext(LogNode next) {
        this.next = next;
    }
}
