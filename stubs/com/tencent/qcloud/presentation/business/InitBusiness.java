// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation): starts the IM SDK.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class InitBusiness {
    /**
     * The stand-in IM writes no log, so the log level is not used.
     */
    public static void start(Context context, int logLevel, int sdkAppId) {
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppId));
    }
}
