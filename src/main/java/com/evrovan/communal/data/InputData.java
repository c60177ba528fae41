/*
 * Decides, for each received chunk, who consumes it, in the fixed order validate, config, read.
 * isShow returns true only when no listener was waiting. The validate listener belongs to one
 * instance, while the config and read listeners are static and shared by every InputData.
 */
package com.evrovan.communal.data;

import com.evrovan.communal.listener.OnConfigDataListener;
import com.evrovan.communal.listener.OnReadDataListener;
import com.evrovan.communal.listener.OnValidateDataListener;

/**
 * Routes each received chunk: a running validation takes it first, then a config read, then a
 * value read; only chunks no one waits for are shown.
 */
public class InputData {
	private static volatile OnConfigDataListener myOnConfigListener = null;
	private static volatile OnReadDataListener myOnReadListener = null;
	private volatile OnValidateDataListener myValidateListener = null;

	public boolean isShow(String data) {
		// Each volatile field is read once into a local. A listener cleared by another thread
		// between the test and the call therefore never leads to a call on null.
		OnValidateDataListener validate = myValidateListener;
		OnConfigDataListener config = myOnConfigListener;
		OnReadDataListener read = myOnReadListener;
		if (validate != null) {
			validate.Validate(data);
			return false;
		}
		if (config != null) {
			config.ConfigData(data);
			return false;
		}
		if (read != null) {
			read.Read(data);
			return false;
		}
		return true;
	}

	public void setValidateListener(OnValidateDataListener validateListener) {
		myValidateListener = validateListener;
	}

	public static void setOnConfigListener(OnConfigDataListener onConfigListener) {
		myOnConfigListener = onConfigListener;
	}

	public static void setOnReadListener(OnReadDataListener onReadListener) {
		myOnReadListener = onReadListener;
	}
}
