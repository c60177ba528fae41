/*
 * Callback that receives a named value read from the scanner.
 */
package com.evrovan;

public interface OnReadDataReceive {
	void ReadDataReceive(String name, String data);
}
