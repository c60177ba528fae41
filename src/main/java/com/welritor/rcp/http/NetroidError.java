/*
 * The base checked exception of the HTTP layer, with message and cause constructors;
 * isRequestTimeout is a public flag that starts false.
 */
package com.welritor.rcp.http;

public class NetroidError extends Exception {
    /**
     * 令牌过期 (UNLOGIN)
     */
    public boolean isRequestTimeout;

    public NetroidError(ErrorType type, String message) {
        super(message);
    }

    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
