/*
 * Wraps a Tencent Downloader bound to one app id and bucket, and exposes its local cache. It
 * forwards the downloader's success, progress and failure callbacks to a DownloadDelegate.
 * Cancellation is only logged.
 */
package com.welritor.qcloud;

import android.content.Context;
import android.util.Log;

import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadFileTask {

    private WeakReference<Context> context;
    private final String downloadAppId;
    private final String downloadBucket;

    private final Downloader mDownloader;


    public DownloadFileTask(Context context, String downloadAppId, String downloadBucket) {
        this.context = new WeakReference<>(context);
        this.downloadAppId = downloadAppId;
        this.downloadBucket = downloadBucket;
        mDownloader = new Downloader(context, downloadAppId, downloadBucket);
    }

    public void downloadImage(String downloadUrl, final DownloadDelegate delegate) {
        // Reapplies the range, keep-alive and concurrency settings before every download, so they
        // are in force even if the caller never invoked initDownloader.
        initDownloader();
        mDownloader.download(downloadUrl, new Downloader.DownloadListener() {
            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                Log.i("Demo", "下载成功: " + result.getPath());
                delegate.onCompleted(url, result.getPath());
            }

            @Override
            public void onDownloadProgress(String url, long totalSize, float percent) {
                // Scales percent by 100 and truncates through the int cast, so a percent of 0.427f
                // is reported as 42.
                long value = (int) (percent * 100);
                Log.i("Demo", "下载进度: " + value + "%");
                delegate.onProgress(url, value);
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                Log.i("Demo", "下载失败: " + result.getErrorCode());
                delegate.onFailed(url, result.getErrorCode());
            }

            @Override
            public void onDownloadCanceled(String url) {
                // The delegate gets no callback on cancel, so a caller waiting for onCompleted or
                // onFailed receives neither.
                Log.i("Demo", "下载任务被取消");
            }
        });
    }

    public void initDownloader() {
        mDownloader.enableHTTPRange(true); // 开启Range请求优化下载
        mDownloader.enableKeepAlive(true); // 开启下载链接的Connection复用
        mDownloader.setMaxConcurrent(5); // 设置最大并发下载数
    }

    public boolean hasCache(String downloadUrl) {
        return mDownloader.hasCache(downloadUrl);
    }

    /**
     * Returns null both when there is no cache entry and when the entry's file is gone from disk,
     * so a non-null result existed at the time of the check.
     */
    public File getCacheFile(String downloadUrl) {
        File file = mDownloader.getCacheFile(downloadUrl);
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }


    /**
     * progress is the truncated whole percentage computed in downloadImage, and errorCode is the
     * downloader's own result code.
     */
    public interface DownloadDelegate {
        void onCompleted(String url, String filePath);

        void onProgress(String url, long progress);

        void onFailed(String url, int errorCode);
    }

}
