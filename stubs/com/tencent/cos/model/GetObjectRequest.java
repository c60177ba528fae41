// Stand-in for the Tencent COS SDK's download request (com.tencent.cos, not served): a file URL to
// save in a local folder.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IDownloadTaskListener;

public class GetObjectRequest extends COSRequest {
    public final String url;
    public final String savePath;
    public IDownloadTaskListener listener;

    public GetObjectRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public void setListener(IDownloadTaskListener listener) {
        this.listener = listener;
    }
}
