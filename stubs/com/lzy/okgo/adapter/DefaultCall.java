// Stand-in for OkGo 3's call (not served): runs the request on okhttp, retries timeouts up to the
// retry count, treats HTTP 404 and 5xx as failures and converts the reply with the converter.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.net.SocketTimeoutException;

public class DefaultCall<T> implements Call<T> {
    private final Request<T, ?> request;
    private volatile boolean canceled;
    private volatile okhttp3.Call rawCall;

    public DefaultCall(Request<T, ?> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() {
        okhttp3.Response raw = null;
        try {
            for (int retry = 0; raw == null; retry++) {
                rawCall = request.getRawCall();
                if (canceled) rawCall.cancel();
                try {
                    raw = rawCall.execute();
                } catch (SocketTimeoutException e) {
                    if (canceled || retry >= request.getRetryCount()) throw e;
                }
            }
            if (raw.code() == 404 || raw.code() >= 500) {
                raw.close();
                return Response.error(new Exception("HTTP " + raw.code() + " " + raw.message()), raw);
            }
            return Response.success(request.getConverter().convertResponse(raw), raw);
        } catch (Throwable e) {
            return Response.error(e, raw);
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        if (rawCall != null) rawCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
