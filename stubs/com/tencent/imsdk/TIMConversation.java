// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): one conversation of the
// logged-in user, with its messages (oldest first) and unread count kept in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unreadNum;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack);
    }

    /**
     * Hands the newest count messages older than lastMsg (all the newest when null), newest
     * first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        callBack.onSuccess(result);
    }

    public long getUnreadMessageNum() {
        return unreadNum;
    }

    /**
     * Marks every message of the conversation read.
     */
    public void setReadMessage() {
        // Only zeroes the count kept in this process; the SDK also reports the read mark to the IM
        // server.
        unreadNum = 0;
    }
}
