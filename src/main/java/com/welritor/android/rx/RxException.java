/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.welritor.android.rx;

/**
 * Error thrown inside an Rx chain to end it with a message for onError.
 */
public class RxException extends RuntimeException {

    public RxException(String message) {
        super(message);
    }
}
