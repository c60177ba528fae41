package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/**
 * 好友关系链消息: the single list entry for friend requests.
 */
public class FriendshipConversation extends Conversation {

    private TIMFriendFutureItem lastMessage;
    private long unreadCount;

    public FriendshipConversation(TIMFriendFutureItem message) {
        lastMessage = message;
    }

    public void setLastMessage(TIMFriendFutureItem message) {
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
        return lastMessage == null ? "" : "新的好友申请";
    }

    @Override
    public long getLastMessageTime() {
        return 0;
    }
}
