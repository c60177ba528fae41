/*
 * Receives USB broadcasts and passes them to one listener set through setAccessoryListener. A
 * permission result with ACTION_USB_PERMISSION leads to OpenAccessory, but only when permission
 * was granted. An accessory-detach broadcast leads to DetachedAccessory. With no listener set,
 * both broadcasts are dropped.
 */
package com.evrovan.usb.connect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.evrovan.usb.data.UsbConnectConstant;

public class UsbBroadcastReceiver extends BroadcastReceiver {

	private OnAccessoryListener mAccessoryListener = null;
	 @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
        if (UsbConnectConstant.ACTION_USB_PERMISSION.equals(action)) {
            openAccessory(intent);
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
            if(mAccessoryListener!=null){
            	mAccessoryListener.DetachedAccessory();
            }
        }
    }

    private void openAccessory(Intent intent) {
        synchronized (this) {
            UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

            // The granted flag defaults to false when the extra is absent, so a missing or denied
            // result does nothing.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if(mAccessoryListener!=null){
                	mAccessoryListener.OpenAccessory(accessory);
                }
            } 
        }
    }
	public void setAccessoryListener(OnAccessoryListener mAccessoryListener) {
		this.mAccessoryListener = mAccessoryListener;
	}
	public interface OnAccessoryListener{
		public void OpenAccessory(UsbAccessory accessory);
		public void DetachedAccessory();
	}
}
