/*
 * Reads the three charge thresholds from the private "data" preferences file. When nothing was
 * saved it falls back to 35 for normal, 30 for fast and 5 for warn.
 */
package com.evrovan.usb.data;

import android.content.Context;

public class USBReadShared {
	 public static int ChargeNormal(Context context){
		 return context.getSharedPreferences("data",
					context.MODE_PRIVATE).getInt(UsbConnectConstant.ChargeNormal, 35);
	 }
	 public static int ChargeFast(Context context){
		 return context.getSharedPreferences("data",
					context.MODE_PRIVATE).getInt(UsbConnectConstant.ChargeFast, 30);
	 }
	 public static int ChargeWarn(Context context){
		 return context.getSharedPreferences("data",
					context.MODE_PRIVATE).getInt(UsbConnectConstant.ChargeWarn, 5);
	 }
}
