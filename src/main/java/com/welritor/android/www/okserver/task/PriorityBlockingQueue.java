package com.welritor.android.www.okserver.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传任务的等待队列; 任务没有优先级, 先到先执行.
 */
public class PriorityBlockingQueue<E> extends LinkedBlockingQueue<E> {
}
