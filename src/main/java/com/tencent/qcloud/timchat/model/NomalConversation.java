/*
 * Conversation row over a TIMConversation. identify and type are copied from its peer and type at
 * construction, the unread count is read live from the SDK, and the summary and time come from the
 * Message set by setLastMessage.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

/**
 * 好友或群聊的会话: a C2C or group conversation of the IM, with the last message it shows.
 */
public class NomalConversation extends Conversation {

    private final TIMConversation conversation;
    /**
     * Null until setLastMessage is called, and also when MessageFactory could not wrap the latest
     * message; either way the summary is empty and the time is 0.
     */
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public TIMConversationType getType() {
        return type;
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        // A row with time 0 sorts after every row that has a last message.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }
}
