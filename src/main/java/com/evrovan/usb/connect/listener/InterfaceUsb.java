/*
 * Interface that adds app-internal broadcasts on top of the listeners.
 */
package com.evrovan.usb.connect.listener;

import android.content.Context;
import android.content.Intent;

import com.evrovan.communal.outInterface.BaseInterface;

/**
 * USB interface: besides the listeners, received data goes out as an app-internal broadcast.
 */
public class InterfaceUsb extends BaseInterface {
	/**
	 * Actions for plain data and for named read results; receivers must register these exact
	 * strings.
	 */
	public static final String DataAction = "evrovan.intent.action.usb.data";
	public static final String ReadDataAction = "evrovan.intent.action.usb.readdata";

	public InterfaceUsb(Context context) {
		super(context);
	}

	@Override
	protected void SendDataBroadcast(String message) {
		// setPackage limits delivery to receivers in this app's own package. The payload is the
		// "Data" extra, plus "Name" for read results.
		mContext.sendBroadcast(new Intent(DataAction).setPackage(mContext.getPackageName())
				.putExtra("Data", message));
	}

	@Override
	protected void SendReadDataBroadcast(String name, String message) {
		mContext.sendBroadcast(new Intent(ReadDataAction).setPackage(mContext.getPackageName())
				.putExtra("Name", name).putExtra("Data", message));
	}
}
