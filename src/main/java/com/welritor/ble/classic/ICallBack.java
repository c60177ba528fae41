/*
 * A single no-argument callback, invoked through CallBack.call.
 */
package com.welritor.ble.classic;

public interface ICallBack {

    public void call();
}
