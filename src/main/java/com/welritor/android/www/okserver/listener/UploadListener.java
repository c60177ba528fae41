/*
 * Abstract callback set for one upload: progress and error calls pass the task's UploadInfo, while
 * the finish call carries only the typed result T.
 */
package com.welritor.android.www.okserver.listener;

import com.welritor.android.www.okserver.upload.UploadInfo;

/**
 * 上传进度与结果的回调 (UI 线程).
 */
public abstract class UploadListener<T> {
    public abstract void onProgress(UploadInfo uploadInfo);

    public abstract void onFinish(T t);

    public abstract void onError(UploadInfo uploadInfo, String errorMsg, Exception e);
}
