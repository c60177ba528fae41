/*
 * Base for a background Service that owns a connection thread and a notification thread. Its
 * public methods act only through the connection thread and treat a live thread as a running
 * connection.
 */
package com.evrovan.communal;

import android.app.Service;
import android.content.Context;

import com.evrovan.communal.outInterface.BaseInterface;

abstract public class CommunalService extends Service
{
	protected BaseInterface mBaseInterface;
	
	protected ConnectThread myConnectThread=null;
	protected NotifyThread myNotifyThread=null;

	public Context myContext = null;

	public boolean isRunning()
	{
		if(myConnectThread == null)
			return false;
		return myConnectThread.isAlive();
	}

	public boolean stopService()
	{
		// Close runs on a separate thread, so this returns true at once, before the connection has
		// closed.
		new Thread()
		{
			@Override
			public void run() 
			{
				if(myConnectThread != null && myConnectThread.isAlive())
				{
					myConnectThread.Close();
				}
			}
		}.start();
		return true;
	}

	public boolean SendCommand(String sCmd)
	{
		// True only means the bytes were handed to the thread's asynchronous sender, not that they
		// were written.
		if(myConnectThread != null && myConnectThread.isAlive())
			myConnectThread.SendCommand(sCmd);
		else
			return false;

		return true;
	}

	public boolean SendCommand(byte[] byteCmd)
	{
		if(myConnectThread != null && myConnectThread.isAlive())
			myConnectThread.SendCommand(byteCmd);
		else
			return false;

		return true;
	}
}
