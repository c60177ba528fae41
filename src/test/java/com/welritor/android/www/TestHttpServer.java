/*
 * A JDK HttpServer on a free loopback port that answers every path with one configurable reply.
 * handle records the method, path, raw query, headers and body of the latest request into volatile
 * fields, waits delayMs, then sends the configured status, content type, extra headers and body.
 * Tests set the reply fields before sending and read the recorded fields afterward. await and
 * idleFor pump Robolectric's main looper while the client works on other threads, and stop must be
 * called in teardown to release the port.
 */
package com.welritor.android.www;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * A test's own HTTP server on 127.0.0.1: it records the last request and answers with the reply
 * the test set.
 */
public class TestHttpServer implements HttpHandler {
    private final HttpServer server;
    /**
     * The reply fields are volatile because the test thread writes them and the server's pool
     * threads read them.
     */
    public volatile int status = 200;
    public volatile String contentType = "application/json; charset=utf-8";
    public volatile byte[] body = new byte[0];
    public final Map<String, String> replyHeaders = new HashMap<>();
    /**
     * Pause before replying, in milliseconds; 0 by default, so replies go out at once.
     */
    public volatile long delayMs;
    /**
     * Describe only the latest request; each new request overwrites them.
     */
    public volatile String method, path, query;
    public volatile Headers headers;
    public volatile byte[] requestBody;
    public volatile int requests;

    public TestHttpServer() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        // Each exchange runs on a pool thread, so a delayed reply does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        // Ends with a slash, so callers append a path such as erp or api directly.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** The request body read as an x-www-form-urlencoded form or query string. */
    public static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        // Pairs without = or with an empty key are skipped because i must be above 0. For example,
        // a=1&b&=2 yields only a mapped to 1.
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    public Map<String, String> form() throws IOException {
        // Needs a recorded request, because requestBody is null until the first one arrives.
        return form(new String(requestBody, StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = exchange.getRequestURI().getRawQuery();
        headers = exchange.getRequestHeaders();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, collecting the whole body before replying.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        requestBody = out.toByteArray();
        // Counts only after the body is stored, so a test that sees the count rise can read the
        // body right away.
        requests++;
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ignored) {
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        for (Map.Entry<String, String> e : replyHeaders.entrySet()) exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        // A length of -1 tells HttpExchange that no body follows; otherwise the exact byte count
        // is sent.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // Closing the body stream completes the exchange.
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 5 seconds; the condition is checked before each round of looper
        // work.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            // The short sleep gives the client's worker threads time to make progress between
            // looper passes.
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long ms) throws InterruptedException {
        // Unlike await, this always runs for the full time, even when nothing is pending.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
