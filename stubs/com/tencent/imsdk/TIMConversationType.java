// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): kind of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
