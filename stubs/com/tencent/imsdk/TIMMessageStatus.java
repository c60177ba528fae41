// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): send state of a message.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
