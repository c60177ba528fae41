/*
 * Receives upload status messages whose obj is a MessageBean and calls listeners on the handler's
 * thread: the global listener first, then the UploadInfo's own listener, with the same data. The
 * callbacks chosen depend on the UploadInfo state. States 0 to 2 only report progress. State 3
 * reports progress, then onFinish with the response data. State 4 reports progress, then onError
 * with the message and exception. Any other state calls nothing.
 */
package com.welritor.android.www.okserver.upload;

import android.os.Handler;
import android.os.Message;

import com.welritor.android.www.okserver.listener.UploadListener;

/**
 * <p>描述：将工作线程和UI线程分隔开</p>
 */
public class UploadUIHandler extends Handler {
    private UploadListener globalListener;

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        MessageBean messageBean = (MessageBean) msg.obj;
        if (messageBean == null) return;
        UploadInfo downloadInfo = messageBean.uploadInfo;
        String errorMsg = messageBean.errorMsg;
        Exception e = messageBean.e;
        Object responseData = messageBean.data;
        if (globalListener != null) dispatchToListener(globalListener, downloadInfo, responseData, errorMsg, e);
        // Only the bean is null-checked, so uploadInfo must be non-null here or getListener
        // throws.
        UploadListener userListener = downloadInfo.getListener();
        if (userListener != null) dispatchToListener(userListener, downloadInfo, responseData, errorMsg, e);
    }

    @SuppressWarnings("unchecked")
    private void dispatchToListener(UploadListener listener, UploadInfo downloadInfo
            , Object responseData, String errorMsg, Exception e) {
        switch (downloadInfo.getState()) {
            case 0:
            case 1:
            case 2:
                listener.onProgress(downloadInfo);
                break;
            case 3:
                listener.onProgress(downloadInfo);
                listener.onFinish(responseData);
                break;
            case 4:
                listener.onProgress(downloadInfo);
                listener.onError(downloadInfo, errorMsg, e);
                break;
        }
    }

    public void setGlobalDownloadListener(UploadListener globalListener) {
        this.globalListener = globalListener;
    }

    public static class MessageBean<T> {
        public UploadInfo uploadInfo;
        public String errorMsg;
        public Exception e;
        public T data;
    }
}
