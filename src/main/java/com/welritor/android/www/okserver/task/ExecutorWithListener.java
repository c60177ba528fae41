/*
 * A ThreadPoolExecutor subclass that adds no behaviour of its own; every constructor argument goes
 * to the superclass unchanged.
 */
package com.welritor.android.www.okserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorWithListener extends ThreadPoolExecutor {

    /**
     * Pool sizes, idle timeout, queue, thread factory and rejection handler keep
     * ThreadPoolExecutor's meaning and checks, so invalid sizes throw from the superclass
     * constructor.
     */
    public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
