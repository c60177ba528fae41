/*
 * Uploads photos to a cloud bucket, getting an authorization sign first when the caller gives
 * none. uploadPhoto either uses the given sign or asks an UploadSignBaseHandler for one. The
 * handler is the one passed to the constructor, or else a default built on first need from the
 * sign server URL and token. It then submits a PhotoUploadTask to a UploadManager created once per
 * instance. Outcomes reach the caller through UploadDelegate. The class also serves as a
 * SimpleRxConnectManager client and unregisters itself in onDestroy.
 */
package com.welritor.qcloud;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.network.request.SimpleRxConnectManager;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.lang.ref.WeakReference;

public class UploadFileTask implements SimpleRxConnectManager.IConnectClient{

    private WeakReference<Context> context;
    private final UploadManager photoUploadManager;
    private final String signServerURL;
    private final String signServerToken;
    private final String uploadAppId;
    private final String uploadBucket;

    private UploadSignBaseHandler uploadSignHandler;


    @Override
    public Context getClientContext() {
        // Can return null once the context has been collected, because only a weak reference is
        // kept.
        return context.get();
    }

    @Override
    public Class<?> getClientInitiator() {
        return UploadFileTask.class;
    }

    /**
     * progress is a whole percentage. In onFailed, sign is null when getting the sign failed, and
     * otherwise it is the sign the upload used.
     */
    public interface UploadDelegate {
        void onCompleted(String fileId, String url);

        void onProgress(String fileId, Long progress);

        void onFailed(String fileId, String sign, String message);
    }

    /**
     * Without a handler, the default handler is created on the first upload that has no sign.
     */
    public UploadFileTask(Context context, String signServerURL, String signServerToken, String uploadAppId, String
            uploadBucket) {
        this.context = new WeakReference<>(context);
        this.signServerURL = signServerURL;
        this.signServerToken = signServerToken;
        this.uploadAppId = uploadAppId;
        this.uploadBucket = uploadBucket;
        this.photoUploadManager = new UploadManager(context, uploadAppId, Const.FileType.Photo, uploadBucket);
    }

    public UploadFileTask(Context context, String signServerURL, String signServerToken, String uploadAppId, String
            uploadBucket, UploadSignBaseHandler uploadSignHandler) {
        this.context = new WeakReference<>(context);
        this.signServerURL = signServerURL;
        this.signServerToken = signServerToken;
        this.uploadAppId = uploadAppId;
        this.uploadBucket = uploadBucket;
        this.photoUploadManager = new UploadManager(context, uploadAppId, Const.FileType.Photo, uploadBucket);
        this.uploadSignHandler = uploadSignHandler;
    }

    public void uploadPhoto(String fileId, String filePath, final UploadDelegate delegate) {
        uploadPhoto(fileId, null, filePath, delegate);
    }

    public void uploadPhoto(String fileId, String sign, String filePath, final UploadDelegate delegate) {
        // A null or empty sign sends the request through the sign handler first, and a given sign
        // goes straight to the upload with the configured bucket.
        if (TextUtils.isEmpty(sign)) {
            updateUploadSign(fileId, filePath, delegate);
        } else {
            execUploadFile(uploadBucket, sign, fileId, filePath, delegate);
        }
    }

    private void updateUploadSign(final String fileId, final String filePath, final UploadDelegate uploadDelegate) {
        // Created once and then reused, so later unsigned uploads share the same handler.
        if (uploadSignHandler == null) {
            uploadSignHandler = new UploadSignDefaultHandler(signServerURL, signServerToken);
        }
        uploadSignHandler.requestSign(fileId, filePath, new UploadSignBaseHandler.Delegate() {
            @Override
            public void run(String sign, Exception error) {
                // When signing fails, the upload is not started, and onFailed gets a null sign
                // with the exception's message.
                if (error != null) {
                    uploadDelegate.onFailed(fileId, null, error.getMessage());
                } else {
                    execUploadFile(uploadBucket, sign, fileId, filePath, uploadDelegate);
                }
            }
        });
    }

    /**
     * Call this when the owner is torn down, so the connect manager drops this client.
     */
    public void onDestroy() {
        SimpleRxConnectManager.onConnectClientDestroy(this);
    }

    private void execUploadFile(String bucket, final String sign, final String fileId, String filePath, final
    UploadDelegate uploadDelegate) {
        PhotoUploadTask task = new PhotoUploadTask(
                filePath, new IUploadTaskListener() {
            @Override
            public void onUploadProgress(long total, long writen) {
                // Dividing by a float keeps the fraction before the cast truncates it: 512 of 2048
                // bytes gives 51200 / 2048.0 = 25.0, reported as 25.
                float progress = writen * 100 / (total * 1.0f);
                uploadDelegate.onProgress(fileId, (long) progress);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadSucceed(FileInfo result) {
                // The fileId and url reported come from the server's FileInfo, not from the
                // arguments.
                uploadDelegate.onCompleted(result.fileId, result.url);
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                String info = "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg;
                uploadDelegate.onFailed(fileId, sign, info);
            }
        }
        );
        // Bucket, file id and sign must be set on the task before it is handed to the manager,
        // which starts the upload.
        task.setBucket(bucket);

        task.setFileId(fileId);

        task.setAuth(sign);

        photoUploadManager.upload(task);
    }


}
