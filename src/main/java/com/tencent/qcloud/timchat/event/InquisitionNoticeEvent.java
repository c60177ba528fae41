package com.tencent.qcloud.timchat.event;

/**
 * Posted on the RxBus when a video consultation for the open appointment starts.
 */
public class InquisitionNoticeEvent {
}
