package com.welritor.ble.classic;

/**
 * Buffer handed along with a CallBack.
 */
public class MtBuf {
}
