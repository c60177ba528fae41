/*
 * A NetroidError for facade server errors; the boolean constructor uses the message "UNLOGIN" and
 * sets isRequestTimeout.
 */
package com.welritor.rcp.http;

/**
 * 应用服务器在 Content-Type 中返回的错误.
 */
public class FacadeError extends NetroidError {

    public FacadeError(boolean isRequestTimeout) {
        super("UNLOGIN");
        this.isRequestTimeout = isRequestTimeout;
    }

    public FacadeError(String message) {
        super(message);
    }
}
