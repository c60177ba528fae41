// Stand-in for the old Tencent cloud upload SDK's manager (com.tencent.upload, not served): each
// task is sent on a worker thread to the stub server's file store (see FileStore), and its listener
// hears progress, state and the result on that thread.
package com.tencent.upload;

import android.content.Context;

import com.tencent.cloudstore.FileStore;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.IOException;

public class UploadManager {

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    public void upload(final ITask task) {
        task.listener.onUploadStateChange(ITask.TaskState.WAITING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(task.filePath);
                String name = file.getName();
                String path = task.bucket + "/" + task.fileId + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                task.listener.onUploadStateChange(ITask.TaskState.SENDING);
                try {
                    FileInfo info = new FileInfo();
                    info.fileId = task.fileId;
                    info.url = FileStore.put(path, file, task.auth, new FileStore.Progress() {
                        @Override
                        public void onProgress(long done, long total) {
                            task.listener.onUploadProgress(total, done);
                        }
                    });
                    task.listener.onUploadStateChange(ITask.TaskState.SUCCEED);
                    task.listener.onUploadSucceed(info);
                } catch (IOException e) {
                    task.listener.onUploadStateChange(ITask.TaskState.FAILED);
                    task.listener.onUploadFailed(FileStore.code(e), e.getMessage());
                }
            }
        }, "upload").start();
    }
}
