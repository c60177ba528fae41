/*
 * Callback through which the app learns that the scanner link is up.
 */
package com.evrovan;

public interface OnConnectedListener {
	void Connected();
}
