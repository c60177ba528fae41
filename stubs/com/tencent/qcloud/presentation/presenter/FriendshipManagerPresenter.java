// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation): loads
// friend requests. The stand-in IM keeps none, so the view is never called.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

public class FriendshipManagerPresenter {
    public FriendshipManagerPresenter(FriendshipMessageView view) {
    }

    public void getFriendshipLastMessage() {
    }
}
