/*
 * Callback the interface uses to deliver shown scanner data.
 */
package com.evrovan.communal.outInterface;

public interface OnDataInterface {
	void DataReceive(String data);
}
