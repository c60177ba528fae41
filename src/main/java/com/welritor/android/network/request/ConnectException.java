/*
 * Checked exception for a connection that failed.
 */
package com.welritor.android.network.request;

/**
 * 连接失败 (code 为错误代码), message 取自原因.
 */
public class ConnectException extends Exception {

    public ConnectException(int code, Throwable cause) {
        // With a null cause, code 404 gives the message "(404)".
        super(cause == null ? "(" + code + ")" : cause.getMessage(), cause);
    }
}
