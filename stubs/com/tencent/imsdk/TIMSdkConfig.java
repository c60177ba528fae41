// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): settings given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
