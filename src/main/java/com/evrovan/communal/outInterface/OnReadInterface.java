/*
 * Callback the interface uses to deliver a named read result.
 */
package com.evrovan.communal.outInterface;

public interface OnReadInterface {
	void Read(String name, String data);
}
