/*
 * Mutable holder that pairs an upload's numeric state with the listener to notify; state starts at
 * 0 and the listener at null until they are set.
 */
package com.welritor.android.www.okserver.upload;

import com.welritor.android.www.okserver.listener.UploadListener;

/**
 * 一个上传任务的状态 (0..2 进行中, 3 完成, 4 出错) 与它的回调.
 */
public class UploadInfo {
    private int state;
    private UploadListener listener;

    public int getState() {
        return state;
    }

    /**
     * Any int is stored without a check.
     */
    public void setState(int state) {
        this.state = state;
    }

    public UploadListener getListener() {
        return listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
