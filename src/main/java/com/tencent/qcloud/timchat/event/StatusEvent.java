/*
 * Immutable event carrying one int status code, posted when the IM state changes.
 */
package com.tencent.qcloud.timchat.event;

/**
 * Posted on the RxBus when the IM state changes: -1 the chat-room id changed, 0 the IM login
 * succeeded again.
 */
public class StatusEvent {
    public final int status;

    public StatusEvent(int status) {
        this.status = status;
    }
}
