/*
 * Interface for a request that can be run synchronously into a Response, cloned and cancelled.
 */
package com.welritor.android.www.okgo.adapter;

import com.welritor.android.www.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;

    Call<T> clone();

    void cancel();

    boolean isCanceled();
}
