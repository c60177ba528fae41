/*
 * Callback interface whose single method reports a true or false connection state.
 */
package com.evrovan.usb.connect.listener;

public interface OnUsbConnectListener {
	void Connect(boolean state);
}
