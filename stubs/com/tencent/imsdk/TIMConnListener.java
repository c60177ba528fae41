// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): connection events.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
