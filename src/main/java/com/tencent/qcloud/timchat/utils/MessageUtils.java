/*
 * RxBus event type plus a static helper that posts it; ChatBaseActivity subscribes to
 * MessageActionEvent and keeps only events whose message belongs to its conversation.
 */
package com.tencent.qcloud.timchat.utils;

import com.welritor.android.rx.xrxbus.RxBus;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.model.CustomMessage;

/**
 * Hands a pressed card-message action to the open chat screen (ChatBaseActivity) through the RxBus.
 */
public class MessageUtils {

    public static class MessageActionEvent {
        public final TIMMessage message;
        public final CustomMessage.MessageAction action;

        /**
         * Package-private, so events are created only through postMessageAction.
         */
        MessageActionEvent(TIMMessage message, CustomMessage.MessageAction action) {
            this.message = message;
            this.action = action;
        }
    }

    public static void postMessageAction(TIMMessage message, CustomMessage.MessageAction action) {
        // Every MessageActionEvent subscriber receives it, whichever chat is open.
        RxBus.getDefault().post(new MessageActionEvent(message, action));
    }
}
