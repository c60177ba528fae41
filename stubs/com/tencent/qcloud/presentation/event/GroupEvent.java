// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation):
// group events. The stand-in IM keeps no groups, so there is nothing to listen for.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

public class GroupEvent {
    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
