/*
 * Listener told of a character replacement, by value and index, or of a deletion.
 */
package com.evrovan.bluetooth.output.Layout.ui.callback;

public interface CharLongClickListener {
	void GetValue(String SendContent, int value);

	void DeleteChar();
}
