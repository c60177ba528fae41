/*
 * Helpers over Apache HttpResponse that read the whole entity into memory and look up single
 * header values.
 */
package com.welritor.rcp.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpUtils {

    public static byte[] responseToBytes(HttpResponse response) throws IOException, ServerError {
        HttpEntity entity = response.getEntity();
        // A response with no entity is treated as a server error, not as an empty body.
        if (entity == null) {
            throw new ServerError("Response has no content");
        }
        // The stream is closed in finally, so it is released even when a read throws.
        InputStream in = entity.getContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads 4 KB chunks until read returns -1. The whole body is held in memory, so its
            // size is bounded only by the heap.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String getHeader(HttpResponse response, String key) {
        // Only the first header with this name counts; the result is null when the header is
        // absent.
        Header header = response.getFirstHeader(key);
        return header == null ? null : header.getValue();
    }

    public static boolean isSupportRange(HttpResponse response) {
        // True whenever a Content-Range header is present and non-empty; its value is not parsed.
        return !TextUtils.isEmpty(getHeader(response, "Content-Range"));
    }

    public static boolean isGzipContent(HttpResponse response) {
        // An exact, case-sensitive match on "gzip"; a value such as "gzip, br" gives false.
        return TextUtils.equals(getHeader(response, "Content-Encoding"), "gzip");
    }
}
