// Stand-in for the Tencent COS SDK's task listener (com.tencent.cos, not served); callbacks arrive
// on the task's worker thread.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface ITaskListener {
    void onProgress(COSRequest request, long completeBytes, long totalBytes);

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onCancel(COSRequest request, COSResult result);
}
