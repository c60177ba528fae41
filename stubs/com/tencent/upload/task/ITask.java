// Stand-in for the old Tencent cloud upload SDK's task (com.tencent.upload, not served): a file to
// store under <bucket>/<fileId><extension of the file> with the given upload sign.
package com.tencent.upload.task;

public abstract class ITask {
    public enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }

    public final String filePath;
    public final IUploadTaskListener listener;
    public String bucket;
    public String fileId;
    public String auth;

    protected ITask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
