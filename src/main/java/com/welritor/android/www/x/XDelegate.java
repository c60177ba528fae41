/*
 * Request callback base: run receives the response and the error, and running is an optional hook
 * that does nothing by default.
 */
package com.welritor.android.www.x;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 请求结果回调 (主线程); running 标记请求开始与结束.
 */
public abstract class XDelegate {
    public abstract void run(JsonNode response, Exception error);

    public void running(boolean running) {
    }
}
