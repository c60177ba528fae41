/*
 * Callback that receives data while a connection validation runs.
 */
package com.evrovan.communal.listener;

public interface OnValidateDataListener {
	void Validate(String data);
}
