/*
 * Callback that receives each piece of scanner data as text.
 */
package com.evrovan;

public interface OnDataReceive {
	void DataReceive(String data);
}
