/*
 * Listener for IM login results and for later connection, signature-expiry and forced-offline
 * events.
 */
package com.tencent.qcloud.timchat.helper.callback;

public interface LoginIMCallBack {
  public void onLoginSuccess();

  public void onLoginError(int errorCode, String errorMsg);

  public void onDisconnected(int code, String desc);

  public void onWifiNeedAuth(String name);

  public void onUserSigExpired();

  public void onForceOffline();

  public void onConnected();
}
