/*
 * Base of a chat message wrapping a TIMMessage. A subclass's showMessage first calls clearView to
 * reset a recycled row, then fills the bubble that getBubbleView returns, then calls showStatus.
 * The helpers read isSelf from the wrapped message: own messages go on the right panel, others on
 * the left. The subclass constructor must set message before any helper runs.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 消息基类: one chat message over a TIMMessage, drawn into a ChatAdapter row.
 */
public abstract class Message {

    /**
     * Set by each subclass constructor; every helper here dereferences it without a null check.
     */
    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract String getSummary();

    public abstract void save();

    /**
     * Empties both bubbles and undoes what a card message changed on a reused row.
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // The system line starts hidden on every bind; a subclass that shows it must do so after
        // this call.
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.leftMessage.removeAllViews();
        // Clearing the listener stops a click handler from a card shown earlier in this row from
        // firing for the new message.
        viewHolder.leftMessage.setOnClickListener(null);
        viewHolder.leftMessage.setBackgroundResource(R.drawable.chat_bubble_left);
        viewHolder.leftMessage.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 64, 0));
        viewHolder.leftAvatar.setVisibility(View.VISIBLE);
        viewHolder.rightMessage.removeAllViews();
        viewHolder.rightMessage.setOnClickListener(null);
    }

    /**
     * The stand-in IM revokes no message, so there is never a revoke notice to show.
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Here getRevokeSummary returns null, so this stays false unless a subclass overrides it.
        return getRevokeSummary() != null;
    }

    public String getRevokeSummary() {
        return null;
    }

    /**
     * Shows the panel on the sender's side and returns its bubble.
     */
    public ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // Exactly one panel is visible: the right one, with its status marks, for own messages,
        // and the left one, with the avatar, for others.
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        return isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Both marks stay hidden for any other status, for example once the message has been sent.
        viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    public boolean isSelf() {
        return message.isSelf();
    }
}
