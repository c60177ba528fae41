/*
 * Routes listener registration, outgoing commands and incoming readings to either the Bluetooth or
 * the USB transport, depending on ConnectStyle. Each method switches on the value it finds at call
 * time, so setConnectStyle has to run before listeners are registered or commands are sent. A
 * value other than 0 or 1 makes every method do nothing. Readings arrive through IReadInterface
 * and are forwarded to the BaseInterface given at construction.
 */
package com.evrovan.bluetooth.output.Layout;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.data.BluetoothInputData;
import com.evrovan.communal.listener.OnConfigDataListener;
import com.evrovan.communal.listener.OnReadDataListener;
import com.evrovan.communal.outInterface.BaseInterface;
import com.evrovan.communal.outInterface.OnReadInterface;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.data.UsbInputData;

public class StyleData {
	

	// 0 = Bluetooth, 1 = USB
	private int ConnectStyle = 0;
	
	/**
	 * May be null, in which case IReadInterface drops every reading.
	 */
	private BaseInterface mBaseInterface;
	
	
	public StyleData(BaseInterface mBaseInterface){
		
		this.mBaseInterface = mBaseInterface;
	}
	
	public void SetReadListener(OnReadDataListener onReadDataListener) {
		switch (ConnectStyle) {
		case 0:
			
			BluetoothInputData.setOnReadListener(onReadDataListener);
			break;

		case 1:
			
			UsbInputData.setOnReadListener(onReadDataListener);
			
			break;
			
		default:
			break;
		}
	}
	
	public void SetConfigListener(OnConfigDataListener onConfigDataListener){
		
		switch (ConnectStyle) {
		case 0:
			
			BluetoothInputData.setOnConfigListener(onConfigDataListener);
			break;

		case 1:
			
			UsbInputData.setOnConfigListener(onConfigDataListener);
			
			break;
			
		default:
			break;
		}
		
	}
	
	public void SendCommand(String command){
		
		switch (ConnectStyle) {
		case 0:
			
			BluetoothConnect.BluetoothSend(command);
			break;

		case 1:
			
			UsbConnect.UsbSend(command);
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Appends a CR LF pair to each reading before forwarding it. Both transports are handled
	 * exactly the same way.
	 */
	public OnReadInterface IReadInterface = new OnReadInterface() {
		
		@Override
		public void Read(String command, String readString) {
			
			switch (ConnectStyle) {
			case 0:
				
				if(mBaseInterface != null)
					mBaseInterface.myOnReadInterface.Read(command, readString + "\r\n");
				
				break;

			case 1:
				
				if(mBaseInterface != null)
					mBaseInterface.myOnReadInterface.Read(command, readString + "\r\n");
				
				break;
				
			default:
				break;
			}
		}
	};

	public int getConnectStyle() {
		return ConnectStyle;
	}
	public void setConnectStyle(int connectStyle) {
		ConnectStyle = connectStyle;
	}
}
