/*
 * Bound service that, when created, picks the first bonded device offering the serial port profile
 * and starts a BluetoothConnectThread for it. It takes its callbacks from
 * BluetoothConnect.BaseInterface, so that field must be set before binding.
 */
package com.evrovan.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelUuid;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.communal.CommunalService;

/**
 * Owns the SPP link to the paired scanner: the first bonded device that offers the serial port
 * profile.
 */
public class BluetoothService extends CommunalService {
	private final IBinder myBinder = new BluetoothBinder();

	public class BluetoothBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBaseInterface = BluetoothConnect.BaseInterface;
		myContext = this;
		BluetoothDevice device = GetScanner();
		// If Bluetooth is absent or off, or no device matches, only ConnectFail is reported and no
		// thread starts.
		if (device == null) {
			if (mBaseInterface != null)
				mBaseInterface.myConnectFailInterface.ConnectFail();
			return;
		}
		myConnectThread = new BluetoothConnectThread(this, mBaseInterface, device);
		myConnectThread.start();
	}

	private BluetoothDevice GetScanner() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled())
			return null;
		// Bonded devices come as a Set, so which device is picked when several offer SPP is not
		// defined.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			ParcelUuid[] uuids = device.getUuids();
			// getUuids can return null when no service records are cached, and such devices are
			// skipped.
			if (uuids == null)
				continue;
			for (ParcelUuid uuid : uuids) {
				if (BluetoothConnectThread.SPP_UUID.equals(uuid.getUuid()))
					return device;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		stopService();
		super.onDestroy();
	}
}
