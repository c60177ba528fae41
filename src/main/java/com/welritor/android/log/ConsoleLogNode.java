/*
 * Writes each log record to android.util.Log as one tab-separated line of priority name, tag,
 * message and stack trace, then hands the unchanged record to the next node if one is set.
 * appendPart builds the line and skips null parts. For example, INFO with tag Net, message ok and
 * no throwable gives INFO, Net and ok, each followed by a tab, written through Log.i.
 */
package com.welritor.android.log;

import android.util.Log;

class ConsoleLogNode implements LogNode {
    LogNode next;

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        // Stays null for any priority outside the six cases, such as ConsoleLog.NONE, and the
        // label is then left out of the line.
        String priorityStr = null;
        switch (priority) {
            case ConsoleLog.VERBOSE:
                priorityStr = "VERBOSE";
                break;
            case ConsoleLog.DEBUG:
                priorityStr = "DEBUG";
                break;
            case ConsoleLog.INFO:
                priorityStr = "INFO";
                break;
            case ConsoleLog.WARN:
                priorityStr = "WARN";
                break;
            case ConsoleLog.ERROR:
                priorityStr = "ERROR";
                break;
            case ConsoleLog.ASSERT:
                priorityStr = "ASSERT";
                break;
        }
        String stackTraceString = null;
        if (tr != null) {
            stackTraceString = Log.getStackTraceString(tr);
        }
        StringBuilder outputBuilder =new StringBuilder();
        appendPart(outputBuilder, priorityStr, "\t");
        appendPart(outputBuilder, tag, "\t");
        appendPart(outputBuilder, msg, "\t");
        appendPart(outputBuilder, stackTraceString, "\t");

        // A priority that matches no case writes nothing here, but the record still goes to next
        // below.
        switch (priority) {
            case ConsoleLog.VERBOSE:
                Log.v(tag, outputBuilder.toString());
                break;
            case ConsoleLog.DEBUG:
                Log.d(tag, outputBuilder.toString());
                break;
            case ConsoleLog.INFO:
                Log.i(tag, outputBuilder.toString());
                break;
            case ConsoleLog.WARN:
                Log.w(tag, outputBuilder.toString());
                break;
            case ConsoleLog.ERROR:
                Log.e(tag, outputBuilder.toString());
                break;
            case ConsoleLog.ASSERT:
                Log.d(tag, outputBuilder.toString());
                break;

        }
        // The original msg and throwable are passed on, not the formatted line, so later nodes do
        // their own formatting.
        if (next != null) {
            next.println(priority, tag, msg, tr);
        }
    }

    public LogNode getNext() {
        return next;
    }

    public void setNext(LogNode next) {
        this.next = next;
    }

    /**
     * An empty part adds nothing, because the delimiter is cleared, and a null part is skipped, so
     * missing fields leave no doubled tabs.
     */
    private StringBuilder appendPart(StringBuilder builder, String part, String delimeter) {
        if (part != null) {
            if (part.length() == 0) {
                delimeter = "";
            }
            builder.append(part);
            builder.append(delimeter);
            return builder;
        }
        return builder;
    }
}
