/*
 * Key listener for numeric fields.
 */
package com.evrovan.bluetooth.output.Layout.ui.keyListener;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Accepts the digits 0 to 9 only.
 */
public class NumberKey0_9 extends NumberKeyListener {
	private static final char[] CHARS = "0123456789".toCharArray();

	@Override
	protected char[] getAcceptedChars() {
		return CHARS;
	}

	@Override
	public int getInputType() {
		// The number input type asks for a numeric keyboard, while getAcceptedChars limits what is
		// entered to digits.
		return InputType.TYPE_CLASS_NUMBER;
	}
}
