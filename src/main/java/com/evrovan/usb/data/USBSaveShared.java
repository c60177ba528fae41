/*
 * Writes each charge threshold to the same private "data" preferences file under the same keys
 * that USBReadShared reads, so a saved value replaces that reader's default. Each method opens its
 * own editor and writes a single key.
 */
package com.evrovan.usb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class USBSaveShared {
	 public static void SaveChargeNormal(Context context,int normal){
		  SharedPreferences preferences = context.getSharedPreferences("data",
					context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(UsbConnectConstant.ChargeNormal, normal);
			// commit writes synchronously, so the value is stored before the method returns and a
			// read right after sees it.
			editor.commit();
	 }
	 public static void SaveChargeFast(Context context,int fast){
		 SharedPreferences preferences = context.getSharedPreferences("data",
					context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(UsbConnectConstant.ChargeFast, fast);
			editor.commit(); 
	 }
	 public static void SaveChargeWarn(Context context,int warn){
		 SharedPreferences preferences = context.getSharedPreferences("data",
					context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(UsbConnectConstant.ChargeWarn, warn);
			editor.commit();
	 }
}
