/*
 * Abstract base holding the context and the starting values that subclasses render in Show.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;

/**
 * One input widget of a config dialog: it starts from the value read from the scanner
 * (send form and shown form) and gives back the value to send.
 */
public abstract class BaseUI implements IBaseUI {
	protected Context myContext;
	/**
	 * Both defaults start empty. GetContent returns the stored send value unless a subclass
	 * overrides it, as MyToggleButton does.
	 */
	protected String mySendContent = "";
	protected String myDefaultShowContent = "";

	public BaseUI(Context context) {
		myContext = context;
	}

	public void SetDefaultSendContent(String sendContent) {
		mySendContent = sendContent;
	}

	public void SetDefaultShowContent(String showContent) {
		myDefaultShowContent = showContent;
	}

	@Override
	public String GetContent() {
		return mySendContent;
	}
}
