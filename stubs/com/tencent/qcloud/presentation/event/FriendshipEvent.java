// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation):
// friendship events. The stand-in IM keeps no friend lists, so there is nothing to listen for.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

public class FriendshipEvent {
    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
