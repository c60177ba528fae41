package com.welritor.android.log;

import android.util.Log;

/**
 * Log node that writes through Log.println and then forwards to the next node.
 */
public class LogWrapper implements LogNode {

    private LogNode next;

    public LogNode getNext() {
        return next;
    }

    public void setNext(LogNode next) {
        this.next = next;
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        // There actually are log methods that don't take a msg parameter. For now,
        // if that's the case, just convert null to the empty string and move on.
        String useMsg = msg;
        // The null-to-empty conversion applies only to what this node writes; next receives the
        // original msg.
        if (useMsg == null) {
            useMsg = "";
        }

        // If an exeption was provided, convert that exception to a usable string and attach
        // it to the end of the msg method.
        if (tr != null) {
            useMsg += "\n" + Log.getStackTraceString(tr);
        }

        // This is functionally identical to Log.x(tag, useMsg);
        // For instance, if priority were Log.VERBOSE, this would be the same to run Log.v(tag, useMsg)
        Log.println(priority, tag, useMsg);

        if (next != null) {
            next.println(priority, tag, msg, tr);
        }

    }
}
