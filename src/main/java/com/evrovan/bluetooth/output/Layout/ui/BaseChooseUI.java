/*
 * Abstract base that adds a choice list to BaseUI.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;

import java.util.ArrayList;

/**
 * Widget choosing from a list; each entry holds the send value at 0 and the shown text at 1.
 */
public abstract class BaseChooseUI extends BaseUI {
	protected ArrayList<ArrayList<String>> myArrayList = new ArrayList<ArrayList<String>>();

	public BaseChooseUI(Context context) {
		super(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, in place of the empty default.
	 */
	public void SetDefaultChooseData(ArrayList<ArrayList<String>> arrayList) {
		myArrayList = arrayList;
	}
}
