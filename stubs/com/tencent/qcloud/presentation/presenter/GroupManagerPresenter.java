// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation): loads
// group requests. The stand-in IM keeps none, so the view is never called.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

public class GroupManagerPresenter {
    public GroupManagerPresenter(GroupManageMessageView view) {
    }

    public void getGroupManageLastMessage() {
    }
}
