/*
 * Fixed model lookup.
 */
package com.evrovan.communal.data;

import android.content.Context;

/**
 * Scanner model: 0 = M300, 1 = M500. The app reads no model from the scanner; both models take the
 * same commands, so M300 is used.
 */
public class ScannerModelData {
	/**
	 * The context is not read and every call returns 0, so M300 commands are always chosen.
	 */
	public static int GetModel(Context context) {
		return 0;
	}
}
