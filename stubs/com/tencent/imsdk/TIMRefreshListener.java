// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): told when the conversations were loaded after login.
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
