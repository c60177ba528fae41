/*
 * Captures the status code and message from either an okgo-model Response or an okhttp3 Response,
 * and can return an Exception built from them. Only the okgo-model constructor keeps the response
 * object.
 */
package com.welritor.android.www.erpapi;

import com.welritor.android.www.okgo.model.Response;

public final class ERPAPIException {
    private final transient Response<?> response;
    private final int code;
    private final String message;

    /**
     * Optional body text; throwException uses it as the cause's message, or a fixed text when it
     * is unset.
     */
    private String responseLog;

    public String getResponseLog() {
        return responseLog;
    }

    public void setResponseLog(String responseLog) {
        this.responseLog = responseLog;
    }

    public ERPAPIException(Response<?> response) {
        this.response = response;
        this.code = response.code();
        this.message = response.message();
    }

    public ERPAPIException(okhttp3.Response response) {
        this.response = null;
        this.code = response.code();
        this.message = response.message();
    }


    /**
     * HTTP status code.
     */
    public int code() {
        return code;
    }

    /**
     * HTTP status message.
     */
    public String message() {
        return message;
    }

    /**
     * Returns, rather than throws, the new Exception.
     */
    public Exception throwException() {
        return new Exception(message, new Throwable(responseLog == null ? "Null Reposne Log" : responseLog));
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public Response<?> response() {
        return response;
    }

    /**
     * Copies e's message and cause into a new Exception; e itself is not kept.
     */
    public static Exception toException(Throwable e) {
        return new Exception(e.getMessage(), e.getCause());
    }
}
