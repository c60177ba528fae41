// Shared part of the cloud-storage stand-ins (com.tencent.cos, com.tencent.upload and
// com.tencent.download, not served): files are stored in and fetched from the stub server's file
// store (stubs/server, PUT/GET <server>/files/<path>, the upload sign in the Authorization header).
// The server is found through the same setting as the app's facade server, "facade.url".
package com.tencent.cloudstore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileStore {

    public interface Progress {
        void onProgress(long done, long total);
    }

    /**
     * Thrown with the store's HTTP status and its message.
     */
    public static class StoreException extends IOException {
        public final int code;

        StoreException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The HTTP status of a refusal, or -1 when the store could not be reached.
     */
    public static int code(IOException e) {
        return e instanceof StoreException ? ((StoreException) e).code : -1;
    }

    public static String url(String path) {
        String base = System.getProperty("facade.url", "http://127.0.0.1:8686/");
        return (base.endsWith("/") ? base : base + "/") + "files/" + path.replaceAll("^/+", "");
    }

    /**
     * Uploads the file to path with the sign and returns the file's URL in the store.
     */
    public static String put(String path, File file, String sign, Progress progress) throws IOException {
        HttpURLConnection connection = open(url(path));
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", String.valueOf(sign));
        connection.setFixedLengthStreamingMode(file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            copy(in, out, file.length(), progress);
        }
        int status = connection.getResponseCode();
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (body != null) {
            copy(body, reply, -1, null);
        }
        try {
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            if (status != 200 || !"0000".equals(json.optString("result"))) {
                throw new StoreException(status, json.optString("msg"));
            }
            return json.getJSONObject("data").getString("url");
        } catch (JSONException e) {
            throw new StoreException(status, "HTTP " + status);
        }
    }

    /**
     * Downloads url into target.
     */
    public static void get(String url, File target, Progress progress) throws IOException {
        HttpURLConnection connection = open(url);
        int status = connection.getResponseCode();
        if (status != 200) {
            throw new StoreException(status, "HTTP " + status);
        }
        target.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, connection.getContentLengthLong(), progress);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(done, total);
            }
        }
    }
}
