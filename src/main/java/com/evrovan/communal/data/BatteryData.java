/*
 * Abstract base for battery display helpers.
 */
package com.evrovan.communal.data;

import android.content.Context;

import com.evrovan.communal.NotifyThread;

/**
 * Battery state shown in the connected notification of a NotifyThread.
 */
public abstract class BatteryData {
	protected Context mContext;
	protected NotifyThread mNotifyThread;
	protected String mCurrentNotify = "";

	public BatteryData(NotifyThread notifyThread) {
		mNotifyThread = notifyThread;
		// The context is taken from the notify thread, so that thread must be non-null with its
		// context already set.
		mContext = notifyThread.mContext;
	}
}
