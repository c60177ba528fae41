/*
 * A message-only NetroidError, thrown for a non-2xx status or a missing body.
 */
package com.welritor.rcp.http;

public class ServerError extends NetroidError {
    public ServerError(String message) {
        super(message);
    }
}
