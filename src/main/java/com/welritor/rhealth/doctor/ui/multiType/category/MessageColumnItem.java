/*
 * Wraps a single Conversation object as a list item.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import com.tencent.qcloud.timchat.model.Conversation;

public class MessageColumnItem {
    public Conversation conversation;

    public MessageColumnItem(Conversation conversation) {

        this.conversation = conversation;
    }
}
