/*
 * Holds one process-wide object storage client and the bucket name that the download and upload
 * requests read. init must run before getCosClient, which returns null until then.
 */
package com.welritor.xsupport.cloud.core;

import android.content.Context;

import com.tencent.cos.COSClient;

/**
 * 对象存储客户端，由服务端下发的地域、appId 与存储桶初始化；上传所需签名按次获取，secretId 不在客户端使用
 */
public class CloudController {
    private static final CloudController instance = new CloudController();

    private COSClient cosClient;
    private String bucket;

    public static CloudController instance() {
        return instance;
    }

    public void init(Context context, String region, String appId, String bucket, String secretId) {
        this.bucket = bucket;
        // Using the application context keeps the client from holding the caller's Activity or
        // Service; calling init again replaces both the client and the bucket.
        cosClient = new COSClient(context.getApplicationContext(), appId, region);
    }

    public COSClient getCosClient() {
        return cosClient;
    }

    public String getBucket() {
        return bucket;
    }
}
