/*
 * Callback the interface uses to report that the scanner link is up.
 */
package com.evrovan.communal.outInterface;

public interface OnConnectedInterface {
	void Connected();
}
