/*
 * Callback interface whose single method hands one data string to the implementer.
 */
package com.evrovan.usb.connect.listener;

public interface OnIgnoreDataListener {
	void IgnoreData(String data);
}
