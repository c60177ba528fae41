package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 群管理消息: the single list entry for group requests.
 */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : "新的群管理通知";
    }

    @Override
    public long getLastMessageTime() {
        return 0;
    }
}
