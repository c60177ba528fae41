/*
 * Receiver tied to one ATService that passes on each charge threshold present in the intent.
 */
package com.evrovan.usb.connect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.usb.connect.ATService;
import com.evrovan.usb.data.UsbConnectConstant;

/**
 * Saves the charge thresholds carried by the charge-mode broadcast (extras named like the
 * preference keys).
 */
public class ChargeModeBroadcast extends BroadcastReceiver {
	private ATService myService;

	public ChargeModeBroadcast(ATService service) {
		myService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each extra is applied only when present, so one threshold can change on its own. The
		// defaults 35, 30 and 5 are used only when an extra exists but is not an int.
		if (intent.hasExtra(UsbConnectConstant.ChargeNormal))
			myService.setNormalCharge(intent.getIntExtra(UsbConnectConstant.ChargeNormal, 35));
		if (intent.hasExtra(UsbConnectConstant.ChargeFast))
			myService.setFastCharge(intent.getIntExtra(UsbConnectConstant.ChargeFast, 30));
		if (intent.hasExtra(UsbConnectConstant.ChargeWarn))
			myService.setChargeWarn(intent.getIntExtra(UsbConnectConstant.ChargeWarn, 5));
	}
}
