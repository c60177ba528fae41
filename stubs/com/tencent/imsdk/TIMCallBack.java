// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): result of an IM call.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
