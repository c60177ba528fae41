/*
 * Checks that FileLog errors reach both logcat and a log file under the app's files directory only
 * while logging is enabled, and that a LogWrapper chain appends stack traces before handing a bare
 * message to a MessageOnlyLogFilter. FileLog's enable flag is static, so every test that turns it
 * on relies on tearDown to turn it off again.
 */
package com.welritor.android.log;

import android.app.Application;
import android.util.Log;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    /**
     * Runs after every test so the static enable flag never carries over into another test class.
     */
    @After
    public void tearDown() {
        // the application's own setting (LibApplication)
        FileLog.setEnableLog(false);
    }

    @Test
    public void errorGoesToLogcatAndTheDayFileUntilDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging must be enabled before the call, or neither logcat nor the file receives
        // anything.
        FileLog.setEnableLog(true);
        FileLog.e("net", new IOException("boom"));

        // A single error with logging on is expected to create exactly one file in filesDir/logs.
        File[] files = new File(app.getFilesDir(), "logs").listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        // The file line holds priority letter, tag and the exception's toString, as in "E/net:
        // java.io.IOException: boom".
        assertTrue(text, text.contains("E/net: java.io.IOException: boom"));
        assertTrue(logged("boom"));

        // After disabling, the same tag must reach neither logcat nor the existing file.
        FileLog.setEnableLog(false);
        FileLog.e("net", "quiet");
        assertFalse(logged("quiet"));
        assertFalse(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("quiet"));
    }

    @Test
    public void wrapperPrintsStackTraceAndFilterPassesOnlyTheMessage() {
        final List<String> passed = new ArrayList<>();
        LogWrapper wrapper = new LogWrapper();
        // The wrapper forwards to the filter, and the filter forwards to this node, which checks
        // what survives filtering.
        wrapper.setNext(new MessageOnlyLogFilter(new LogNode() {
            @Override
            public void println(int priority, String tag, String msg, Throwable tr) {
                // The filter drops priority (replaced by ConsoleLog.NONE), tag and throwable,
                // keeping only the text.
                assertEquals(ConsoleLog.NONE, priority);
                assertNull(tag);
                assertNull(tr);
                passed.add(msg);
            }
        }));
        wrapper.println(Log.WARN, "ui", "failed", new IllegalStateException("bad state"));

        ShadowLog.LogItem item = lastLog();
        assertEquals(Log.WARN, item.type);
        // The wrapper writes the message, a newline and then the stack trace to logcat at the
        // caller's priority.
        assertTrue(item.msg, item.msg.startsWith("failed\njava.lang.IllegalStateException: bad state"));
        assertEquals("[failed]", passed.toString());
    }

    /**
     * Assumes at least one entry has been logged, since an empty list makes the index -1 and
     * throws.
     */
    private static ShadowLog.LogItem lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1);
    }

    /** Other tests' threads may still log, so this looks for the line rather than at the last one. */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches on the logcat entry's tab-separated priority and tag prefix plus the wanted
            // text anywhere in the message.
            if (item.msg.startsWith("ERROR\tnet\t") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
