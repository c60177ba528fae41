/*
 * Callback for a web API call: run receives the ResponseResult, and running takes a busy flag that
 * is ignored unless a subclass overrides it.
 */
package com.welritor.android.http.webapi;

import com.welritor.android.www.erpapi.ResponseResult;

public abstract class WebApiDelegate {
    public abstract void run(ResponseResult result);

    public void running(boolean running) {
    }
}
