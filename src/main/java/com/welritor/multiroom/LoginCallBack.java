/*
 * Callback for a login attempt, which reports either an error code with its text or success with
 * any number of result values.
 */
package com.welritor.multiroom;

public interface LoginCallBack {
    void onError(int errorCode, String errorInfo);

    void onSuccess(Object... args);
}
