/*
 * Contract for config widgets: the value to send, the view, and Show.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.view.View;

public interface IBaseUI {
	String GetContent();

	View GetView();

	void Show();
}
