/*
 * Turns phone battery broadcasts into USB command codes and a notification text. Call register
 * before broadcasts are expected. For each ACTION_BATTERY_CHANGED, the receiver compares the
 * charge percentage with the saved thresholds, sends a code through UsbSend and writes the status
 * into the shared NotifyThread's content text.
 */
package com.evrovan.usb.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.OnReadDataReceive;
import com.evrovan.bluetooth.reflect.GetResources;
import com.evrovan.communal.NotifyThread;
import com.evrovan.communal.data.BatteryData;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.UsbSend;

public class UsbBatteryData extends BatteryData {

	private BatteryReceiver mReceiver=null;
	public UsbBatteryData(NotifyThread notifyThread) {
		super(notifyThread);
		mReceiver= new BatteryReceiver();
	}

	public void register(){
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);

		mContext.registerReceiver(mReceiver, filter);
	}
	public void unregister(){
		// unregisterReceiver throws for a receiver that is not registered, and the exception is
		// swallowed, so repeated or early calls are harmless.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}
	private class BatteryReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int normal=USBReadShared.ChargeNormal(mContext);
			int fast=USBReadShared.ChargeFast(mContext);
			int warn=USBReadShared.ChargeWarn(mContext);
			int leve = intent.getExtras().getInt("level");
			int scale = intent.getExtras().getInt("scale");
			// The percentage uses integer division, for example level 45 of scale 50 gives 90.
			int level = (leve * 100) / scale;
			// With the defaults 35 and 30, any level above 35 is also at least 30, so code 17 is
			// sent. The warn test runs only between those bounds, and when no branch matches,
			// mCurrentNotify keeps its previous text.
			if (level <= normal) {
				UsbSend.SendContent(mContext, 16);
				mCurrentNotify = GetResources.GetString(mContext,
						"gs_usb_charge_fast");
			} else {
				if (level >= fast) {
					UsbSend.SendContent(mContext, 17);
					mCurrentNotify = GetResources.GetString(mContext,
							"gs_usb_charge_normal");
				} else {
					if (level <= warn) {
						mCurrentNotify=GetResources.GetString(mContext,
								"gs_usb_charge_warn");
					}
				}

			}

			mNotifyThread.mContentText = mCurrentNotify
					+ ","
					+ GetResources.GetString(mContext,
							"gs_usb_charge_quantity") + level
					+ "%";
			mNotifyThread.SetConnectedBulider();
		
		}
		private void getBattery() {
			UsbConnect.SetOnReadDataReceive(new OnReadDataReceive() {
				String AllData = "";

				@Override
				public void ReadDataReceive(String name, String data) {
					AllData += data;
					if ("\r".equals(data) &&  AllData.contains("Voltage:") && AllData.contains("Ratio:")) {
						mNotifyThread.mContentText = mCurrentNotify
								+ " 背夹电量" + AllData;
						mNotifyThread.SetConnectedBulider();

					}
				}
			});
			UsbSend.SendContent(mContext, 103);
		}

	}
   
}
