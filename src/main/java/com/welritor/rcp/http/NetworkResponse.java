/*
 * A final-field holder for a finished HTTP exchange: the status code, the full body bytes, the
 * headers and the charset RequestQueue took from Content-Type.
 */
package com.welritor.rcp.http;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final String charset;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String charset) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.charset = charset;
    }
}
