/*
 * A Listener whose subclasses must also implement onAuthTimeOut, which takes no arguments.
 */
package com.welritor.rcp.http.request;

import com.welritor.rcp.http.Listener;

/**
 * 令牌过期 (UNLOGIN) 时回调 onAuthTimeOut, 而不是 onError.
 */
public abstract class AuthListener<T> extends Listener<T> {
    public abstract void onAuthTimeOut();
}
