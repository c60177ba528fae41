/*
 * Contract for a command unit with command setup per model.
 */
package com.evrovan.bluetooth.output.unit;

public interface ISendAdapter {
	String GetShowName();

	String GetSendCommand();

	void InitM300();

	void InitM500();
}
