/*
 * Reads a server error out of a response's Content-Type header. A header containing "error=1;" is
 * flagged, and its ERRORINFO= segment is Base64-decoded as UTF-8 into the message. The message
 * UNLOGIN gives code 0 and any other flagged message gives 100. An unflagged header gives code -1
 * with no message, so hasError is false. With no headers at all, the HTTP status code and reason
 * become code and message.
 */
package com.welritor.android.www.x;

import android.text.TextUtils;

import com.welritor.android.helper.Base64Helper;
import com.welritor.android.www.okgo.model.Response;

import java.nio.charset.Charset;

import okhttp3.Headers;

public final class XException {
    /**
     * 错误码：未授权
     */
    public static final int ERROR_CODE_UNAUTH = 0;
    /**
     * 错误码：服务器错误
     */
    public static final int ERROR_CODE_SERVER = 100;
    /**
     * 错误码：无错误
     */
    public static final int ERROR_CODE_NONE = -1;
    /**
     * 提示未登录的错误信息
     */
    public static final String AUTH_TIMEOUT_FIELD = "UNLOGIN";
    /**
     * Set only by the okgo constructor; it is null when built from an okhttp3 Response.
     */
    private final transient Response<?> response;
    private final int code;
    private final String message;

    private String responseLog;

    public String getResponseLog() {
        return responseLog;
    }

    public void setResponseLog(String responseLog) {
        this.responseLog = responseLog;
    }

    public XException(Response<?> response) {
        this.response = response;
        Headers headers = this.response.headers();
        if ((headers != null) && (headers.size() > 0)) {
            String contentType = headers.get("Content-Type");
            int index = findErrorIndex(contentType);
            // Only index > 0 counts here, so a header that begins with "error=1;" yields code -1.
            if (index > 0) {
                message = parseErrorInfo(contentType);
                if (TextUtils.equals(AUTH_TIMEOUT_FIELD, message)) {
                    code = ERROR_CODE_UNAUTH;
                } else {
                    code = ERROR_CODE_SERVER;
                }
            } else {
                code = ERROR_CODE_NONE;
                message = null;
            }
        } else {
            // With no headers the status is used directly. For example, 200 gives code 200, which
            // differs from -1, so hasError reports true.
            code = response.code();
            message = response.message();
        }
    }

    public XException(okhttp3.Response response) {
        this.response = null;
        Headers headers = response.headers();
        if ((headers != null) && (headers.size() > 0)) {
            String contentType = headers.get("Content-Type");
            int index = findErrorIndex(contentType);
            // Unlike the okgo constructor, a flag at index 0 also counts.
            if (index >= 0) {
                message = parseErrorInfo(contentType);
                if (TextUtils.equals(AUTH_TIMEOUT_FIELD, message)) {
                    code = ERROR_CODE_UNAUTH;
                } else {
                    code = ERROR_CODE_SERVER;
                }
            } else {
                code = ERROR_CODE_NONE;
                message = null;
            }
        } else {
            code = response.code();
            message = response.message();
        }
    }

    public boolean hasError() {
        return code != ERROR_CODE_NONE;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /**
     * Returns rather than throws. The cause text is responseLog, or a fixed placeholder when none
     * was set.
     */
    public Exception throwException() {
        return new Exception(message, new Throwable(responseLog == null ? "Null Reposne Log" : responseLog));
    }

    public Response<?> response() {
        return response;
    }

    private int findErrorIndex(String headerContentType) {
        if (!TextUtils.isEmpty(headerContentType)) {
            return headerContentType.indexOf("error=1;");
        } else {
            return -1;
        }
    }

    /**
     * Decodes the first ';'-separated segment that starts with ERRORINFO=. It returns an empty
     * string when there is none, which the constructors map to code 100. If decoding throws, it
     * returns a prefixed failure message.
     */
    private String parseErrorInfo(String headerContentType) {
        try {
            String[] contentTypes = headerContentType.split(";");
            for (String temp : contentTypes) {
                if ((null != temp) && temp.startsWith("ERRORINFO=")) {
                    byte[] bytes = Base64Helper.decrypt(temp.replace("ERRORINFO=", ""));
                    return new String(bytes, Charset.forName("UTF-8"));
                }
            }
        } catch (Exception e) {
            return "解析错误信息异常:" + e.getMessage();
        }
        return "";
    }

    public static boolean isAuthTimeoutError(Exception ex) {
        // A null exception counts as an empty message, so it is never an auth timeout.
        return isAuthTimeoutError(null == ex ? "" : ex.getMessage());
    }

    public static boolean isAuthTimeoutError(String error) {
        return TextUtils.equals(AUTH_TIMEOUT_FIELD, error);
    }

    public static Exception toException(Throwable throwable) {
        // Copies the message and cause, but not the stack trace.
        return new Exception(throwable.getMessage(), throwable.getCause());
    }
}
