/*
 * Callback through which the app learns that the scanner link has ended.
 */
package com.evrovan;

public interface OnDisconnectListener {
	void Disconnected();
}
