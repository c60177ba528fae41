/*
 * Toggle widget that maps the scanner's "1"/"0" to the checked state.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

/**
 * On/off switch; sends "1" when on and "0" when off.
 */
public class MyToggleButton extends BaseUI {
	private ToggleButton myToggleButton;

	public MyToggleButton(Context myContext) {
		super(myContext);
		myToggleButton = new ToggleButton(myContext);
	}

	@Override
	public String GetContent() {
		return myToggleButton.isChecked() ? "1" : "0";
	}

	@Override
	public View GetView() {
		return myToggleButton;
	}

	@Override
	public void Show() {
		// Only the exact value "1" checks the button; "" or any other value leaves it off.
		// GetContent reads the live state, so the user's changes are what get sent.
		myToggleButton.setChecked("1".equals(mySendContent));
	}
}
