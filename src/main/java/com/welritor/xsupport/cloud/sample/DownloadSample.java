/*
 * Builds one download request from the url and the target directory, adds the controller's bucket
 * and the listener, and submits it; the controller must already be initialised.
 */
package com.welritor.xsupport.cloud.sample;

import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.task.listener.IDownloadTaskListener;
import com.welritor.xsupport.cloud.core.CloudController;

/**
 * 从对象存储下载文件到 savePath 目录，结果在工作线程回调
 */
public class DownloadSample {

    public static void getObject(CloudController controller, String url, String savePath, IDownloadTaskListener listener) {
        GetObjectRequest request = new GetObjectRequest(url, savePath);
        request.setBucket(controller.getBucket());
        request.setListener(listener);
        controller.getCosClient().getObject(request);
    }
}
