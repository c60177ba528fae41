/*
 * Decodes the whole response body as text in the charset RequestQueue took from Content-Type, or
 * in UTF-8 when none is given.
 */
package com.welritor.rcp.http.request;

import com.welritor.rcp.http.Listener;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.Response;

import java.io.UnsupportedEncodingException;

/**
 * 返回内容按文本读取的请求.
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, response.charset), response);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default instead of failing the
            // request.
            return Response.success(new String(response.data), response);
        }
    }
}
