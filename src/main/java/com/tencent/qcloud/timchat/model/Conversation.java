/*
 * Base of a conversation-list row whose subclasses supply the unread count, summary and last
 * message time. equals and hashCode use only identify, so a list's indexOf or remove finds an
 * existing row for the same peer whatever its other fields. Collections.sort orders rows through
 * compareTo by the last message time.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话: one row of the conversation list. Two conversations are the same when their identify is;
 * the natural order puts the newest last message first.
 */
public abstract class Conversation implements Comparable<Conversation> {

    /**
     * May be null; equals and hashCode both treat two null identifies as the same row.
     */
    protected String identify;

    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract long getUnreadNum();

    public abstract String getLastMessageSummary();

    /**
     * Seconds since the epoch, 0 when there is no last message.
     */
    public abstract long getLastMessageTime();

    /**
     * Opens the conversation's screen; a conversation kind with a screen of its own overrides this.
     */
    public void navToDetail(Context context) {
    }

    @Override
    public int compareTo(Conversation another) {
        // Arguments are reversed to sort in descending order: this at 100 and another at 200 give
        // Long.compare(200, 100) = 1, so this row sorts after the newer one, and rows with time 0
        // go last.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals also returns true when both identifies are null.
        return obj instanceof Conversation && TextUtils.equals(identify, ((Conversation) obj).identify);
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal rows hash alike and a null identify hashes to 0.
        return identify == null ? 0 : identify.hashCode();
    }
}
