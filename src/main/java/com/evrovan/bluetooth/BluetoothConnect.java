/*
 * Keeps one bound BluetoothService per process in static fields and passes sends on to it.
 * BindService must run first: it creates the shared BaseInterface that the service reads in
 * onCreate, then binds. The service reference arrives later, in onServiceConnected, so any send
 * made before that is dropped.
 */
package com.evrovan.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrovan.OnDataReceive;
import com.evrovan.bluetooth.connect.BluetoothService;
import com.evrovan.communal.outInterface.BaseInterface;

/**
 * Static facade over the Bluetooth SPP scanner service, the twin of UsbConnect.
 */
public class BluetoothConnect {
	private static BluetoothService myService;
	private static ServiceConnection myServiceConn;
	public static BaseInterface BaseInterface;

	public static boolean BindService(Context context) {
		// Created before binding because BluetoothService reads this field in onCreate. Calling
		// BindService again replaces the object.
		BaseInterface = new BaseInterface(context) {
			// SPP data reach the app through SetOnDataReceive only.
			@Override
			protected void SendDataBroadcast(String message) {
			}

			@Override
			protected void SendReadDataBroadcast(String name, String message) {
			}
		};
		myServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				myService = ((BluetoothService.BluetoothBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				myService = null;
			}
		};
		return context.getApplicationContext().bindService(new Intent(context, BluetoothService.class),
				myServiceConn, Context.BIND_AUTO_CREATE);
	}

	public static void UnBindService(Context context) {
		if (myServiceConn != null) {
			context.getApplicationContext().unbindService(myServiceConn);
			myServiceConn = null;
			// stopSelf is reached only if the connection callback has already delivered the
			// service. Before that, the unbind is the only step taken.
			if (myService != null)
				myService.stopSelf();
			myService = null;
		}
	}

	public static void SetOnDataReceive(OnDataReceive onDataReceive) {
		if (BaseInterface != null)
			BaseInterface.setOnDataReceive(onDataReceive);
	}

	/**
	 * Does nothing until onServiceConnected has stored the service.
	 */
	public static void BluetoothSend(String command) {
		if (myService != null)
			myService.SendCommand(command);
	}
}
