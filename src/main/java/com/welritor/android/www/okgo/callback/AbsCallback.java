/*
 * Base callback for PostRequest.execute, whose convertSuccess result is handed on to onSuccess.
 */
package com.welritor.android.www.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调: convertSuccess 在工作线程转换返回内容, onSuccess/onError 在主线程.
 */
public abstract class AbsCallback<T> {
    public abstract T convertSuccess(Response response) throws Throwable;

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * Empty by default, so failures are dropped unless a subclass overrides it; the Response
     * argument is null when no HTTP response arrived.
     */
    public void onError(Call call, Response response, Exception e) {
    }
}
