/*
 * Callback that receives a chosen value together with its display text.
 */
package com.evrovan.bluetooth.output.Layout.ui.callback;

public interface CallBackChoice {
	void ChooseData(String chars, String displayString);
}
