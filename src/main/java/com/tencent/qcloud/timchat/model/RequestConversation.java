/*
 * Generic list entry holding the latest pending request of type T and an unread count that callers
 * set from outside. Its time is fixed at 0, so under Conversation's order it sits after every row
 * that has a last message.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 申请类会话: the single list entry for one kind of request (friend or group), holding the latest
 * request and the unread count; its summary shows while a request is there.
 */
public abstract class RequestConversation<T> extends Conversation {

    private final String summary;
    private T lastMessage;
    /**
     * Starts at 0 and changes only through setUnreadCount.
     */
    private long unreadCount;

    protected RequestConversation(T message, String summary) {
        lastMessage = message;
        this.summary = summary;
    }

    public void setLastMessage(T message) {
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
        // The request itself is never shown; whether one is held only decides between the fixed
        // summary and an empty string.
        return lastMessage == null ? "" : summary;
    }

    @Override
    public long getLastMessageTime() {
        return 0;
    }
}
