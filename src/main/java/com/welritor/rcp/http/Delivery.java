/*
 * Hands request outcomes to the main thread: each method posts a Runnable on a main-looper
 * Handler, so listener callbacks never run on the worker thread that called it. Responses go by
 * isSuccess to deliverSuccess or deliverError, and postError first wraps a bare error with
 * Response.error.
 */
package com.welritor.rcp.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 把结果, 进度与取消送到主线程.
 */
@SuppressWarnings("unchecked")
public class Delivery {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void postResponse(final Request request, final Response response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    request.deliverSuccess(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    public void postError(Request request, NetroidError error) {
        postResponse(request, Response.error(error));
    }

    public void postDownloadProgress(final Request request, final long fileSize, final long downloadedSize) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress and cancel go straight to the listener and bypass the request's deliver
                // methods. They do nothing when the request has no listener.
                if (request.getListener() != null) request.getListener().onProgressChange(fileSize, downloadedSize);
            }
        });
    }

    public void postCancel(final Request request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getListener() != null) request.getListener().onCancel();
            }
        });
    }
}
