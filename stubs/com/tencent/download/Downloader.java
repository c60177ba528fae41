// Stand-in for the old Tencent cloud download SDK (com.tencent.download, not served): fetches a
// file URL of the stub server's file store (see FileStore) on a worker pool into a cache folder
// named after the persistence id, and answers later requests for the same URL from the cache.
package com.tencent.download;

import android.content.Context;

import com.tencent.cloudstore.FileStore;
import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class Downloader {
    private final File cacheDir;
    private final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    public interface DownloadListener {
        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadProgress(String url, long totalSize, float percent);

        void onDownloadFailed(String url, DownloadResult result);

        void onDownloadCanceled(String url);
    }

    public Downloader(Context context, String appId, String persistenceId) {
        cacheDir = new File(context.getCacheDir(), "download-" + persistenceId);
    }

    /**
     * Ignored in this stub. A download always fetches the whole file afresh into its .part file,
     * with no ranged resume.
     */
    public void enableHTTPRange(boolean enable) {
    }

    /**
     * Ignored in this stub. Each fetch opens its own HttpURLConnection through FileStore.
     */
    public void enableKeepAlive(boolean enable) {
    }

    public void setMaxConcurrent(int max) {
        if (max > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(max);
            executor.setCorePoolSize(max);
        } else {
            executor.setCorePoolSize(max);
            executor.setMaximumPoolSize(max);
        }
    }

    public boolean hasCache(String url) {
        return getCacheFile(url).isFile();
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
    }

    public void download(final String url, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile(url);
                try {
                    if (!file.isFile()) {
                        File part = new File(file.getPath() + ".part");
                        FileStore.get(url, part, new FileStore.Progress() {
                            @Override
                            public void onProgress(long done, long total) {
                                listener.onDownloadProgress(url, total, total > 0 ? done / (float) total : 0);
                            }
                        });
                        part.renameTo(file);
                    }
                    listener.onDownloadSucceed(url, new DownloadResult(file.getPath(), 0));
                } catch (IOException e) {
                    listener.onDownloadFailed(url, new DownloadResult(null, FileStore.code(e)));
                }
            }
        });
    }
}
