/*
 * Lazily builds one ExecutorWithListener per instance for uploads and routes execute and remove
 * calls to it, ignoring null tasks. The core size from setCorePoolSize is read only when the
 * executor is first created, so it must be set before the first execute, remove or getExecutor
 * call; later changes leave the existing pool as it is.
 */
package com.welritor.android.www.okserver.upload;

import com.welritor.android.www.okserver.task.ExecutorWithListener;
import com.welritor.android.www.okserver.task.PriorityBlockingQueue;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>描述：上传的线程池</p>
 */
public class UploadThreadPool {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.HOURS;//保持连接方法
    private int corePoolSize = 1;           //核心线程数默认1个，即一次只能有一个任务执行上传
    private ExecutorWithListener executor; //上传请求的线程池

    public UploadThreadPool() {
    }

    /**
     * 获取线程池
     */
    public ExecutorWithListener getExecutor() {
        if (executor == null) {
            synchronized (UploadThreadPool.class) {
                if (executor == null) {
                    // 线程池维护线程的最大数量
                    int SPLIT_SIZE = 5;
                    // Core size comes from corePoolSize and the maximum is 5. Threads above the
                    // core size are kept idle for one hour. Tasks wait in a PriorityBlockingQueue,
                    // and AbortPolicy handles tasks the pool rejects.
                    executor = new ExecutorWithListener(corePoolSize, SPLIT_SIZE, 1L, KEEP_ALIVE_UNIT
                            , new PriorityBlockingQueue
                            (), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    /**
     * 设置线程池大小
     */
    public void setCorePoolSize(int corePoolSize) {
        // Example: 0 or -3 becomes 1 and 8 becomes 5, so the core size stays within 1..5 and never
        // exceeds the pool maximum.
        if (corePoolSize <= 0) corePoolSize = 1;
        if (corePoolSize > 5) corePoolSize = 5;
        this.corePoolSize = corePoolSize;
    }

    /**
     * 执行任务
     */
    public void execute(Runnable runnable) {
        if (runnable != null) getExecutor().execute(runnable);
    }

    /**
     * 从等待队列中移除
     */
    public void remove(Runnable runnable) {
        if (runnable != null) getExecutor().remove(runnable);
    }

}
