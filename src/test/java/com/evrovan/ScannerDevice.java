/*
 * Scanner peer running as a daemon thread at the far end of a stream pair. run reads the app's
 * bytes, splits them into brace-delimited commands, records each one and replies with any answer
 * registered for that exact text; scan sends text from the caller's thread. Both writers share
 * send, and the command list and answer map have separate locks, so tests can register answers and
 * read commands while the thread runs. waitFor drives the main looper so the app's posted
 * callbacks run while a test waits.
 */
package com.evrovan;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Stand-in barcode scanner on the far end of a link: records every "{G…}" command the app sends,
 * answers the queries it knows, and sends scans ending in CR LF.
 */
public class ScannerDevice extends Thread {
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Map<String, String> answers = new HashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final StringBuilder pending = new StringBuilder();
    /**
     * Volatile so that shutdown called from the test thread stops the read loop.
     */
    private volatile boolean stopped;

    public ScannerDevice(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        // A daemon, so the loop cannot keep the JVM alive after the tests end.
        setDaemon(true);
    }

    /** The reply the scanner sends to one command. */
    public void answer(String command, String reply) {
        synchronized (answers) {
            answers.put(command, reply);
        }
    }

    public void scan(String text) throws IOException {
        send(text + "\r\n");
    }

    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public void shutdown() throws IOException {
        stopped = true;
        toApp.close();
    }

    /**
     * Synchronized so that a scan and a reply written together do not interleave their bytes; text
     * is encoded as GBK.
     */
    private synchronized void send(String text) throws IOException {
        toApp.write(text.getBytes("GBK"));
        toApp.flush();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[256];
        while (!stopped) {
            try {
                // Polls available and sleeps instead of blocking on read, so the stopped flag is
                // checked every few milliseconds.
                int n = fromApp.available() > 0 ? fromApp.read(buffer) : 0;
                if (n <= 0) {
                    Thread.sleep(2);
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    // An opening brace discards any partial text, so bytes between commands are
                    // dropped. Each byte is appended as its own char, so only single-byte text is
                    // rebuilt faithfully.
                    if (buffer[i] == '{')
                        pending.setLength(0);
                    pending.append((char) buffer[i]);
                    if (buffer[i] == '}')
                        received(pending.toString());
                }
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void received(String command) throws IOException {
        synchronized (commands) {
            commands.add(command);
        }
        String reply;
        synchronized (answers) {
            reply = answers.get(command);
        }
        // Replies only to an exact match; commands without an answer are still recorded.
        if (reply != null)
            send(reply);
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // Runs the tasks posted to the main looper, where the app delivers its callbacks;
            // after 5 s the wait fails with an assertion error.
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(5);
        }
    }
}
