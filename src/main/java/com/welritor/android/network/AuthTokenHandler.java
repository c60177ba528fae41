/*
 * Called when a request finds its token expired.
 */
package com.welritor.android.network;

/**
 * 令牌过期(UNLOGIN)时重新认证, 成功后由 delegate 重发请求.
 */
public interface AuthTokenHandler {
    void auth(RetryAuthTokenDelegate delegate);
}
