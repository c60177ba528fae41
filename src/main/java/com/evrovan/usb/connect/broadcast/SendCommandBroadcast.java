/*
 * Receiver tied to one ATService; each broadcast passes on at most one command.
 */
package com.evrovan.usb.connect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.usb.connect.ATService;
import com.evrovan.usb.data.UsbConnectConstant;

/**
 * Sends the command carried by the send broadcast to the scanner.
 */
public class SendCommandBroadcast extends BroadcastReceiver {
	private ATService myService;

	public SendCommandBroadcast(ATService service) {
		myService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String command = intent.getStringExtra(UsbConnectConstant.SendCommand);
		// A missing extra, or one that is not a String, gives null, and the broadcast is ignored.
		if (command != null)
			myService.SendCommand(command);
	}
}
