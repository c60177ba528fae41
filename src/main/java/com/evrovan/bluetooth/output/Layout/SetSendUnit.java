/*
 * Thin SetSend subclass that sends one unit found by id.
 */
package com.evrovan.bluetooth.output.Layout;

import android.content.Context;

/**
 * Sends the one unit with the given id from the chosen list (0 config, 1 function, 2 read).
 */
public class SetSendUnit extends SetSend {
	public SetSendUnit(Context myContext, int SendContent) {
		super(myContext, SendContent);
	}

	/**
	 * The id is looked up in the list chosen at construction.
	 */
	public void SendUnit(int id) {
		Send(mySendContent.GetSendUnit(id));
	}
}
