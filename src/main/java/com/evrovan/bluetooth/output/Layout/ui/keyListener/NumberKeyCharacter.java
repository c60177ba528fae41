/*
 * Key listener for name fields.
 */
package com.evrovan.bluetooth.output.Layout.ui.keyListener;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Accepts the characters of a Bluetooth name: letters, digits, space, '-' and '_'.
 */
public class NumberKeyCharacter extends NumberKeyListener {
	private static final char[] CHARS =
			"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -_".toCharArray();

	@Override
	protected char[] getAcceptedChars() {
		return CHARS;
	}

	@Override
	public int getInputType() {
		// The text input type gives a full keyboard, while the accepted set drops all punctuation
		// except space, '-' and '_'.
		return InputType.TYPE_CLASS_TEXT;
	}
}
