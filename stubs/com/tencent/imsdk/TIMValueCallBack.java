// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): result of an IM call that returns a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
