/*
 * Contract for one config item: description, values and UI type.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

public interface IInputBase {
	String ConfigDescribing();

	String SendContent();

	int InputUI();

	String ShowContent();

	void SendContent(String send_content);
}
