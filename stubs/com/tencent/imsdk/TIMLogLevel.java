// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape, where the log level is an enum).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
