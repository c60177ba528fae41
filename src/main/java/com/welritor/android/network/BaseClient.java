/*
 * Base class of request clients; results are posted back through a shared main-thread handler.
 */
package com.welritor.android.network;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求客户端基类: 结果经 handler 回到主线程.
 */
public abstract class BaseClient {
    /**
     * Static, so every client shares one handler bound to the main looper.
     */
    protected static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        /**
         * Called with a result and an error message.
         */
        void onResult(Message result, Message error);
    }
}
