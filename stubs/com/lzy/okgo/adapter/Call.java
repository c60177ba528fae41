// Stand-in for OkGo 3's com.lzy.okgo.adapter.Call (not served): one call, run synchronously.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    /** Never throws: every failure comes back as Response.error. */
    Response<T> execute();

    void cancel();

    boolean isCanceled();
}
