/*
 * Maps a TIMMessage to the Message subclass that can show it by checking the class of element 0
 * only; later elements are ignored. Callers must handle a null result.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 消息工厂: wraps a TIMMessage by the kind of its first element; null for a kind the chat does not
 * show.
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        // Checked first, so getElement(0) is never called on an empty message.
        if (message.getElementCount() == 0) {
            return null;
        }
        if (message.getElement(0) instanceof TIMTextElem) {
            return new TextMessage(message);
        }
        if (message.getElement(0) instanceof TIMCustomElem) {
            return new CustomMessage(message);
        }
        if (message.getElement(0) instanceof TIMFileElem) {
            return new FileMessage(message);
        }
        // Any other first element yields null: the chat screen and notifications skip it, while
        // ConversationFragment stores it as an empty last message.
        return null;
    }
}
