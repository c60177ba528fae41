/*
 * Message subclass for plain text. One constructor wraps a received TIMMessage and the other
 * builds an outgoing one with a single text element. showMessage draws the text in the sender's
 * bubble and updates the status marks.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an unsent message whose first element is the text, which getSummary relies on.
     */
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Must run first, so the row is reset before the new TextView is added to the bubble.
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(getSummary());
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // The cast assumes element 0 is a TIMTextElem, which MessageFactory and the text
        // constructor guarantee.
        return ((TIMTextElem) message.getElement(0)).getText();
    }

    /**
     * A text has nothing to save.
     */
    @Override
    public void save() {
    }
}
