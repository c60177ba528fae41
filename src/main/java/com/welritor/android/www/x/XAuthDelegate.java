/*
 * XDelegate whose subclasses must also supply an unAuth handler.
 */
package com.welritor.android.www.x;

/**
 * 令牌过期 (UNLOGIN) 时回调 unAuth.
 */
public abstract class XAuthDelegate extends XDelegate {
    public abstract void unAuth();
}
