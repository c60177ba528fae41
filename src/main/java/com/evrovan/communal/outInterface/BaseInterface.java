/*
 * Forwards connection, data and intent events from the interface objects held in its public fields
 * to the listeners an app registers, moving each event onto the thread of myhandler. Each callback
 * object turns its event into a Message with a code: 0 connected, 1 data, 2 read, 3 disconnected,
 * 4 connect failed. handleMessage then calls the matching listener when one is set. Data and read
 * events also reach the subclass's broadcast methods, and they do so even with no listener
 * registered. Intent setup is the only event handled directly, without the handler.
 */
package com.evrovan.communal.outInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrovan.OnConnectFailListener;
import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnNotifyIntentCaller;
import com.evrovan.OnReadDataReceive;

public abstract class BaseInterface {
	/**
	 * Static, so it is shared by every instance and by every subclass.
	 */
	protected  static String myName = "";
	protected Context mContext;
	/**
	 * The no-argument Handler field is created while this constructor runs, so the constructing
	 * thread needs a Looper, and events are later delivered on that thread.
	 */
	public BaseInterface(Context context){
		mContext = context;
	}
	
	
	private OnDataReceive myOnDataReceive = null;
	private OnReadDataReceive myReadDataReceive = null;
	private OnConnectedListener myConnectedListener = null;
	private OnConnectFailListener myConnectFailListener = null;
	private OnDisconnectListener myDisconnectListener = null;
	private OnNotifyIntentCaller mOnNotifyIntent = null;
	
	public void setOnDataReceive(OnDataReceive aOnDataReceive){
		myOnDataReceive = aOnDataReceive;
	}
	
	public void setReadDataReceive(OnReadDataReceive aReadDataReceive){
		myReadDataReceive = aReadDataReceive;
	}
	
	public void setConnectedListener(OnConnectedListener aConnectedListener){
		myConnectedListener = aConnectedListener;
	}
	
	public void setDisconnectListener(OnDisconnectListener aDisconnectListener){
		myDisconnectListener = aDisconnectListener;
	}
	
	public void setConnectFailListener(OnConnectFailListener aConnectFailListener){
		myConnectFailListener = aConnectFailListener;
	}
	
	public void setOnNotifyIntent(OnNotifyIntentCaller aOnNotifyIntent)
	{
		mOnNotifyIntent = aOnNotifyIntent;
	}
	
	public OnConnectedInterface myConnectedInterface = new OnConnectedInterface() {
		@Override
		public void Connected() {
			// Code 0 is only posted here; handleMessage maps it to Connected.
			myhandler.obtainMessage(0).sendToTarget();
		}
	};
	
	public OnNotifyIntentInterface mNotifyIntentInterface = new OnNotifyIntentInterface() {
		
		@Override
		public Intent initIntent(Intent intent) {
			// Returns the intent unchanged when no caller is set.
			return mOnNotifyIntent!=null?mOnNotifyIntent.initIntent(intent):intent;
		}
	};
	
	public OnConnectFailInterface myConnectFailInterface = new OnConnectFailInterface() {
		@Override
		public void ConnectFail() {
			// Code 4 is handled last in the switch, after the disconnect code 3.
			myhandler.obtainMessage(4).sendToTarget();
		}
	};
	
	public OnDisconnectInterface myDisconnectInterface = new OnDisconnectInterface() {
		@Override
		public void Disconnect() {
			myhandler.obtainMessage(3).sendToTarget();
		}
	};
	
	public OnDataInterface myOnDataInterface = new OnDataInterface() {
		@Override
		public void DataReceive(String data) {
			// The data string rides in msg.obj and is read back with toString in case 1.
			myhandler.obtainMessage(1,data).sendToTarget();
		}
	};
	
	public OnReadInterface myOnReadInterface = new OnReadInterface() {
		@Override
		public void Read(String Name, String data) {
			// The name travels in the message together with its data; the static field only keeps
			// the most recent name.
			BaseInterface.myName = Name;
			// Index 0 holds the name and index 1 the data, matching how case 2 unpacks the array.
			myhandler.obtainMessage(2,new String[]{Name, data}).sendToTarget();
		}
	};
	
	// Dispatches the callbacks to the registered listeners on the handler's thread
	protected Handler myhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				if(myConnectedListener!=null)
					myConnectedListener.Connected();
				break;
			case 1:
				if(myOnDataReceive!=null)
				myOnDataReceive.DataReceive(msg.obj.toString());
				// This runs outside the null check, so the broadcast is sent even when no data
				// listener is set.
				SendDataBroadcast(msg.obj.toString());
				break;
			case 2:
				String[] readPair = (String[]) msg.obj;
				if(myReadDataReceive!=null)
				myReadDataReceive.ReadDataReceive(readPair[0],readPair[1]);
				// The name is the one passed to Read together with this data.
				SendReadDataBroadcast(readPair[0],readPair[1]);
				break;
			case 3:
				if(myDisconnectListener!=null)
				myDisconnectListener.Disconnected();
				
				break;
			case 4:
				if(myConnectFailListener!=null)
				myConnectFailListener.ConnectFail();
				break;
				
			}
		}
	};
	
	/**
	 * Subclasses decide how received data is broadcast; both methods run on the handler's thread.
	 */
	protected abstract void SendDataBroadcast(String message);
	protected abstract void SendReadDataBroadcast(String name,String message);
}
