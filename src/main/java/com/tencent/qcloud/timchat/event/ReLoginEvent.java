package com.tencent.qcloud.timchat.event;

/**
 * Posted on the RxBus to ask the video room to log in to its service again.
 */
public class ReLoginEvent {
}
