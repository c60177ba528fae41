/*
 * Wraps an OkGo POST: tag marks it for XOKHttp.cancelTag, and execute enqueues its raw OkHttp
 * call. Results arrive on OkHttp's worker thread, where the body is converted. Success and every
 * failure are then posted to a main-thread Handler, so the AbsCallback methods that report them
 * run on the UI thread.
 */
package com.welritor.android.www.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.welritor.android.www.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 异步执行的 POST 请求, 结果在主线程交给 AbsCallback.
 */
public class PostRequest {
    /**
     * Bound to the main Looper, so every callback posted through it runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final com.lzy.okgo.request.PostRequest<Object> request;

    public PostRequest(com.lzy.okgo.request.PostRequest<Object> request) {
        this.request = request;
    }

    public PostRequest tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        request.getRawCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no response, so onError receives null for it.
                postError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // Only 404 and codes of 500 and above count as errors here; other codes, such
                    // as 400 or 401, still go to convertSuccess. For example, 503 becomes an
                    // IOException reading "HTTP 503 " followed by the server's message.
                    if (response.code() == 404 || response.code() >= 500) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.convertSuccess(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (Throwable e) {
                    // Anything thrown, including by convertSuccess, reaches onError; a Throwable
                    // that is not an Exception, such as an Error, is wrapped first.
                    postError(callback, call, response, e instanceof Exception ? (Exception) e : new Exception(e));
                }
            }
        });
    }

    private static void postError(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
