/*
 * Callback the interface uses to report that the scanner link ended.
 */
package com.evrovan.communal.outInterface;

public interface OnDisconnectInterface {
	void Disconnect();
}
