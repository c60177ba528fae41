/*
 * Callback that receives data while a config read is waiting.
 */
package com.evrovan.communal.listener;

public interface OnConfigDataListener {
	void ConfigData(String data);
}
