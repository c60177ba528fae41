/*
 * Callback that receives data while a value read is waiting.
 */
package com.evrovan.communal.listener;

public interface OnReadDataListener {
	void Read(String data);
}
