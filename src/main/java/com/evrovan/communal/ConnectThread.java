/*
 * Base for a connection thread whose subclasses supply the run loop and Close. It holds the stream
 * pair, the input and display helpers, and the listener that is told whether the link is usable.
 * Sends never block the caller: each one starts a fresh OutputStreamThread that is given this
 * object and reads the streams through the getters. The constructor creates the validation helper
 * and a ShowData bound to the given interface, and leaves the streams and InputData null for the
 * subclass to fill.
 */
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.communal.data.InputData;
import com.evrovan.communal.data.OutputStreamThread;
import com.evrovan.communal.data.ShowData;
import com.evrovan.communal.listener.OnConnectValidateListener;
import com.evrovan.communal.outInterface.BaseInterface;

import java.io.InputStream;
import java.io.OutputStream;

abstract public class ConnectThread extends Thread
{
	abstract public boolean Close();

	protected OnConnectValidateListener myConnectedListener = null;
	protected InputStream myInputStream = null;
	protected OutputStream myOutStream = null;
	
	protected InputData myInputData = null;
	protected ShowData myShowData = null;
	
	protected Context myContext;
	protected BaseInterface mBaseInterface = null;
	
	protected ConnectValidate connectValidate = null;
	
	public ConnectThread(Context context, BaseInterface baseInterface)
	{
		myContext = context;
		connectValidate = new ConnectValidate(myContext);
		myShowData = new ShowData(baseInterface);
		mBaseInterface = baseInterface;
	}
	
	public void SendCommand(String sCmd)
	{
		// getBytes uses the platform default charset. Each send gets its own thread at one above
		// normal priority, so this code does not fix the order in which separate sends are
		// written.
		OutputStreamThread tmp=new OutputStreamThread(ConnectThread.this, sCmd.getBytes());
		tmp.setPriority(Thread.NORM_PRIORITY+1);
		tmp.start();
	}

	public void SendCommand(byte[] byteCmd)
	{
		OutputStreamThread tmp=new OutputStreamThread(ConnectThread.this, byteCmd);
		tmp.setPriority(Thread.NORM_PRIORITY+1);
		tmp.start();
	}
	
	public void setOnConnectedListener(OnConnectValidateListener connectedListener)
	{
		myConnectedListener = connectedListener;
	}
	
	public OnConnectValidateListener getMyConnectedListener()
	{
		return myConnectedListener;
	}
	
	public InputData getInputData()
	{
		return myInputData;
	}
	
	public ShowData getShowData()
	{
		return myShowData;
	}
	
	public InputStream getInputStream()
	{
		return myInputStream;
	}
	
	public OutputStream getOutStream()
	{
		return myOutStream;
	}
	
	public BaseInterface getBaseInterface()
	{
		return mBaseInterface;
	}
}
