/*
 * Gate between received data and the app's data callback.
 */
package com.evrovan.communal.data;

import com.evrovan.communal.outInterface.BaseInterface;

/**
 * Hands shown data to the interface. Data is shown until a product validation reports a failed
 * activation.
 */
public class ShowData {
	private BaseInterface myBaseInterface;
	/**
	 * Starts true, so data are shown before any validation result. Volatile, so a value set on
	 * another thread is seen by the thread calling Show.
	 */
	private volatile boolean IsActivation = true;

	public ShowData(BaseInterface baseInterface) {
		myBaseInterface = baseInterface;
	}

	public void Show(String data) {
		if (IsActivation && myBaseInterface != null)
			myBaseInterface.myOnDataInterface.DataReceive(data);
	}

	public void setIsActivation(boolean isActivation) {
		IsActivation = isActivation;
	}
}
