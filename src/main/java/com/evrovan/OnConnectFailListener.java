/*
 * Callback through which the app learns that a connection attempt failed.
 */
package com.evrovan;

public interface OnConnectFailListener {
	void ConnectFail();
}
