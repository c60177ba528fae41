/*
 * Static helper for one-off USB sends.
 */
package com.evrovan.usb;

import android.content.Context;

import com.evrovan.communal.SendCommandList;

/**
 * Sends one command of the command lists (e.g. 16 fast charge, 103 read battery) over USB.
 */
public class UsbSend {
	public static void SendContent(Context context, int command) {
		// Builds a new SendCommandList on each call, using UsbConnect.BaseInterface as it is at
		// that moment.
		new SendCommandList(UsbConnect.BaseInterface).SendContent(1, context, command, null, false);
	}
}
