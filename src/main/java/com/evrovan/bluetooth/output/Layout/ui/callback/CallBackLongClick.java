/*
 * Callback invoked when a long click happens.
 */
package com.evrovan.bluetooth.output.Layout.ui.callback;

public interface CallBackLongClick {
	void LongClick();
}
