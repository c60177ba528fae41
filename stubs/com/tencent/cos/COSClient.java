// Stand-in for the Tencent COS SDK's client (com.tencent.cos, not served): runs each request on a
// worker thread against the stub server's file store (see FileStore); the listener hears progress
// and the result on that thread.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cloudstore.FileStore;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.GetObjectResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.ITaskListener;
import com.tencent.cos.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class COSClient {

    /**
     * All three arguments are ignored in this stub. Every request goes to the FileStore address
     * taken from "facade.url", not to a COS endpoint for this appId and region.
     */
    public COSClient(Context context, String appId, String region) {
    }

    public void putObject(final PutObjectRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = new PutObjectResult();
                try {
                    result.source_url = FileStore.put(request.bucket + "/" + request.cosPath.replaceFirst("^/+", ""), new File(request.srcPath),
                            request.sign, progress(request, request.listener));
                    request.listener.onSuccess(request, result);
                } catch (IOException e) {
                    fail(request, request.listener, result, e);
                }
            }
        }, "cos-put").start();
    }

    public void getObject(final GetObjectRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetObjectResult result = new GetObjectResult();
                result.downloadUrl = request.url;
                result.localPath = request.savePath;
                try {
                    FileStore.get(request.url, new File(request.savePath, FileUtils.getFileName(request.url)),
                            progress(request, request.listener));
                    request.listener.onSuccess(request, result);
                } catch (IOException e) {
                    fail(request, request.listener, result, e);
                }
            }
        }, "cos-get").start();
    }

    private static FileStore.Progress progress(final COSRequest request, final ITaskListener listener) {
        return new FileStore.Progress() {
            @Override
            public void onProgress(long done, long total) {
                listener.onProgress(request, done, total);
            }
        };
    }

    private static void fail(COSRequest request, ITaskListener listener, COSResult result, IOException e) {
        result.code = FileStore.code(e);
        result.msg = String.valueOf(e.getMessage());
        listener.onFailed(request, result);
    }
}
