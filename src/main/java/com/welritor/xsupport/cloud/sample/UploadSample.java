/*
 * Submits one upload of the local file at srcPath to cosPath in the controller's bucket. The
 * caller supplies the signature for each call, and the outcome is reported only through the
 * listener.
 */
package com.welritor.xsupport.cloud.sample;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.welritor.xsupport.cloud.core.CloudController;

/**
 * 上传文件到对象存储，结果在工作线程回调
 */
public class UploadSample {

    public static void putObjectForLargeFile(CloudController controller, String cosPath, String srcPath, String sign, IUploadTaskListener listener) {
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(controller.getBucket());
        request.setCosPath(cosPath);
        request.setSrcPath(srcPath);
        request.setSign(sign);
        request.setListener(listener);
        controller.getCosClient().putObject(request);
    }
}
