/*
 * Callback the interface uses to report a failed connection attempt.
 */
package com.evrovan.communal.outInterface;

public interface OnConnectFailInterface {
	void ConnectFail();
}
