// Stand-in for the Tencent COS SDK's upload request (com.tencent.cos, not served): a local file to
// store at <bucket><cosPath>.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    public String cosPath;
    public String srcPath;
    public IUploadTaskListener listener;

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }
}
