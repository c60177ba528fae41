/*
 * Pairs a raw OkHttp response with the value converted from it. code, message, headers and
 * isSuccessful read the raw response, while body returns the converted value rather than the raw
 * body.
 */
package com.welritor.android.www.okgo.model;

import okhttp3.Headers;

/**
 * HTTP 返回与转换后的内容.
 */
public final class Response<T> {
    private final okhttp3.Response rawResponse;
    private final T body;

    public Response(okhttp3.Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public int code() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.message();
    }

    public Headers headers() {
        return rawResponse.headers();
    }

    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public T body() {
        return body;
    }
}
