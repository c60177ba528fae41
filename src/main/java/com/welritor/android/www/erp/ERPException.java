/*
 * Derives an error state from an okhttp response before its body is read. The Content-Type header
 * is searched for the marker "error=1;", and when it is found, the marker's position and the
 * header are handed to NetAccesser.ReadError to obtain the message. A message of "UNLOGIN" marks a
 * login timeout.
 */
package com.welritor.android.www.erp;

import android.text.TextUtils;

import com.welritor.android.network.core.NetAccesser;

import okhttp3.Headers;
import okhttp3.Response;

public final class ERPException extends Exception {
    private final transient Response rawResponse;
    private final int code;
    private final String message;
    private final boolean authTimeoutError;

    public ERPException(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.rawResponse = response;

        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            String headererror = headers.get("Content-Type");
            // code holds the marker's index, not the HTTP status: with the header
            // "application/octet-stream;error=1;" it is 25, and hasError is then true.
            this.code = parseErrorIndex(headererror);
            if (this.code >= 0) {
                this.message = readError(this.code, headererror);
            } else {
                this.message = null;
            }
            authTimeoutError = isAuthTimeoutError(message);
        } else {
            // With no headers, code takes the HTTP status, so hasError is true for any
            // non-negative status.
            authTimeoutError = false;
            this.code = response.code();
            this.message = response.message();
        }

    }

    public boolean hasError() {
        return code >= 0;
    }

    public boolean isAuthTimeoutError() {
        return authTimeoutError;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /**
     * Returns the parsed header message instead of the "HTTP code message" text given to the
     * superclass.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public Response response() {
        return rawResponse;
    }

    private int parseErrorIndex(String error) {
        return TextUtils.isEmpty(error) ? -1 : error.indexOf("error=1;");
    }

    private String readError(int index, String error) {
        try {
            return NetAccesser.ReadError(index, error);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static boolean isAuthTimeoutError(String error) {
        return TextUtils.equals("UNLOGIN", error);
    }
}
