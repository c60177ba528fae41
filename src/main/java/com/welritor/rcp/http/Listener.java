/*
 * Only onSuccess is required; the error, cancel and progress callbacks do nothing by default.
 */
package com.welritor.rcp.http;

/**
 * 请求回调, 都在主线程.
 */
public abstract class Listener<T> {
    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    public void onCancel() {
    }

    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
