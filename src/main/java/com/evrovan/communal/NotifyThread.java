/*
 * Runs a connection thread to completion while showing its state in status-bar notifications. The
 * constructor prepares the notification manager and the tap action, then lets the subclass set
 * ids, icons and texts through SetValue. run starts the connection and posts the connecting
 * notification. It then installs a listener that swaps that notification for the connected one or
 * clears both, and waits on join. When the connection thread ends or anything throws, the finally
 * block unregisters USB battery tracking and removes both notifications.
 */
package com.evrovan.communal;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.bluetooth.reflect.GetResources;
import com.evrovan.communal.data.BatteryData;
import com.evrovan.communal.listener.OnConnectValidateListener;
import com.evrovan.usb.connect.ATService;
import com.evrovan.usb.data.UsbBatteryData;

abstract public class NotifyThread extends Thread
{
	protected static int NOTIFY_CONNECTED;
	protected static int NOTIFY_CONNECTING;
	
	protected int mConnectingDrawableId, mConnectedDrawableId;
	protected String mConnectingText, mConnectedText;

	protected NotificationManager mNotifyMan = null;
	protected Intent mNotificationIntent = null;
	protected PendingIntent mPendingIntent = null;
	
	protected ConnectThread mConnectThread = null;
	
	public String mContentText;
	
	public Context mContext = null;
	protected BatteryData mBatteryData;
	
	abstract protected void SetValue();
	abstract public void SetConnectingBulider();
	abstract public void SetConnectedBulider();
	
	public NotifyThread(Context context, ConnectThread connectThread)
	{
		mContext = context;
		mConnectThread = connectThread;
		
		init();
		// SetValue runs after init, so subclass code there can already use the manager and the
		// pending intent.
		SetValue();
	}
	
	private void init()
	{
		mNotifyMan = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The default tap target is ATService. A base interface can replace it through its notify
		// intent hook; without one, a gs_website string turns it into a browser view of that
		// address, and any error keeps the default.
		mNotificationIntent = new Intent(mContext, ATService.class);
		if(mConnectThread.getBaseInterface() != null)
		{
			mNotificationIntent = mConnectThread.getBaseInterface().mNotifyIntentInterface.initIntent(mNotificationIntent);
		}
		else
		{
			try
			{
				String website = GetResources.GetString(mContext, "gs_website");
				if(website != null)
				{
					mNotificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
					mNotificationIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				}
			}
			catch(Exception e)
			{
			}
		}
		mPendingIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent, 0);
	}
	
	@Override
	public void run()
	{
		try
        {
			mConnectThread.start();
			
			SetConnectingBulider();
			
			mConnectThread.setOnConnectedListener(new OnConnectValidateListener()
			{
				@Override
				public void Connected(boolean isConnect) 
				{
					try
					{ 
						Thread.sleep(200);
					}
					catch (InterruptedException e) 
					{ 
						e.printStackTrace();
					}
					
					// The connecting notification is always removed first. On success the
					// connected notification replaces it and USB battery data is registered; on
					// failure both ids are cleared.
					mNotifyMan.cancel(NOTIFY_CONNECTING);
					
					if(isConnect)
					{
						SetConnectedBulider();
						
						if(mBatteryData != null && mBatteryData instanceof UsbBatteryData)
						{
							((UsbBatteryData)mBatteryData).register();
						}
					}
					else
					{
						mNotifyMan.cancel(NOTIFY_CONNECTED);
						mNotifyMan.cancel(NOTIFY_CONNECTING);
					}
				}
			});
			
			// Blocks this thread until the connection thread finishes, which is what triggers the
			// cleanup in finally.
			mConnectThread.join();
        }
        catch(Exception e)
        {
        	System.out.println(e.toString());
        }
        finally
        {
        	if(mBatteryData != null && mBatteryData instanceof UsbBatteryData)
        	{
        		((UsbBatteryData)mBatteryData).unregister();
        	}
        	
    		mNotifyMan.cancel(NOTIFY_CONNECTED);
        	mNotifyMan.cancel(NOTIFY_CONNECTING);
        }
	}
	
	protected void SetBulider1_11(String titie, String content, int iconId, boolean isCanCancel, int notifyId)
	{
		long when = System.currentTimeMillis();
		
		Notification notify = new Notification();
		notify.icon = iconId;
		notify.when = when;
		notify.setLatestEventInfo(mContext, titie, content, mPendingIntent);
		
		// A notification that must not be cancelled gets NO_CLEAR and ONGOING_EVENT, so the user
		// cannot dismiss it and it is listed as ongoing.
		if(! isCanCancel)
		{
			notify.flags |= Notification.FLAG_NO_CLEAR;
			notify.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		
		notify.tickerText = titie + " " + content;
		mNotifyMan.notify(notifyId, notify);
	}
	
	@SuppressLint("NewApi")
	protected void SetBulider11_(String titie, String content, int iconId, boolean isCanCancel, int notifyId)
	{
		long when = System.currentTimeMillis();
		
		// Gives the same result as SetBulider1_11 but is built with Notification.Builder, a newer
		// API covered by the lint suppression.
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setSmallIcon(iconId);
		builder.setWhen(when);
		builder.setContentIntent(mPendingIntent);
		builder.setContentText(content);
		builder.setContentTitle(titie);
		
		Notification notify = builder.build(); 
		
		if(! isCanCancel)
		{
			notify.flags |= Notification.FLAG_NO_CLEAR;
			notify.flags |= Notification.FLAG_ONGOING_EVENT;
		}

		notify.tickerText = titie + " " + content;
		mNotifyMan.notify(notifyId, notify);
	}
}
