/*
 * A NetroidError built only from a causing Throwable.
 */
package com.welritor.rcp.http;

public class ParseError extends NetroidError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
