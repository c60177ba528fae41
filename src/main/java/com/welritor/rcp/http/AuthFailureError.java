/*
 * A message-only NetroidError that getParams, hasBody and onCreateBody may declare.
 */
package com.welritor.rcp.http;

public class AuthFailureError extends NetroidError {
    public AuthFailureError(String message) {
        super(message);
    }
}
