/*
 * Callback for an IM operation that either succeeds or fails with a code.
 */
package com.tencent.qcloud.timchat.helper.callback;

public interface IMCallBack {
    public void onError(int code, String desc);

    public void onSuccess();
}
