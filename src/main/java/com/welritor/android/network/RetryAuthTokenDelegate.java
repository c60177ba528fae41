/*
 * Told the outcome of re-authentication: authFail with a message, or restoreRequest to send again.
 */
package com.welritor.android.network;

public interface RetryAuthTokenDelegate {
    void authFail(String message);

    void restoreRequest();
}
