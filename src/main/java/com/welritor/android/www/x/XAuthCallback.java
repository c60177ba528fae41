/*
 * XCallback variant: when XException.isAuthTimeoutError accepts the error, unAuth runs instead,
 * and XCallback never sees that error.
 */
package com.welritor.android.www.x;

import okhttp3.Call;
import okhttp3.Response;

public abstract class XAuthCallback extends XCallback {

    @Override
    public void onError(Call call, Response response, Exception e) {
        if (XException.isAuthTimeoutError(e)) {
            unAuth();
        } else {
            super.onError(call, response, e);
        }
    }

    public abstract void unAuth();
}
