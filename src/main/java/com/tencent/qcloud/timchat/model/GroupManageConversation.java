/*
 * Request row for group requests: hands the first pending item and a fixed summary text to
 * RequestConversation.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 群管理消息: the single list entry for group requests.
 */
public class GroupManageConversation extends RequestConversation<TIMGroupPendencyItem> {

    public GroupManageConversation(TIMGroupPendencyItem message) {
        super(message, "新的群管理通知");
    }
}
