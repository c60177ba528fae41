// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): account state events.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
