/*
 * Runs one serial-port session on its own thread. It opens the RFCOMM socket, starts a reader on
 * the socket's input stream, validates the link and reports connected. It then blocks until the
 * reader ends and reports disconnect. Close, called from another thread, stops the reader and
 * closes the socket, which ends that wait.
 */
package com.evrovan.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.evrovan.bluetooth.data.BluetoothInputData;
import com.evrovan.communal.ConnectThread;
import com.evrovan.communal.outInterface.BaseInterface;
import com.evrovan.usb.connect.UsbInputStream;

import java.io.IOException;
import java.util.UUID;

/**
 * One SPP session: connects the RFCOMM socket, reads it like the USB link and reports disconnect
 * when the reader ends.
 */
public class BluetoothConnectThread extends ConnectThread {
	/**
	 * The standard serial port profile UUID. BluetoothService matches bonded devices against the
	 * same value.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothDevice myDevice;
	private BluetoothSocket mySocket = null;
	private UsbInputStream myReader = null;

	public BluetoothConnectThread(Context context, BaseInterface baseInterface, BluetoothDevice device) {
		super(context, baseInterface);
		myDevice = device;
		myInputData = new BluetoothInputData();
	}

	@Override
	public void run() {
		try {
			mySocket = myDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until the link is up or fails. An IOException here reports ConnectFail and
			// ends the thread with no disconnect callback.
			mySocket.connect();
			myInputStream = mySocket.getInputStream();
			myOutStream = mySocket.getOutputStream();
		} catch (IOException e) {
			if (mBaseInterface != null)
				mBaseInterface.myConnectFailInterface.ConnectFail();
			return;
		}
		myReader = new UsbInputStream(this);
		myReader.start();
		connectValidate.Validate(this);
		if (mBaseInterface != null)
			mBaseInterface.myConnectedInterface.Connected();
		try {
			// Waiting here keeps Disconnect from firing before the reader has finished.
			myReader.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBaseInterface != null)
			mBaseInterface.myDisconnectInterface.Disconnect();
	}

	@Override
	public boolean Close() {
		if (myReader != null)
			myReader.setIsStop(true);
		try {
			if (mySocket != null)
				mySocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
