/*
 * A checked exception that carries only a message, chosen by the caller.
 */
package com.welritor.rcp.account;

public class CookieException extends Exception {
    public CookieException(String message) {
        super(message);
    }
}
