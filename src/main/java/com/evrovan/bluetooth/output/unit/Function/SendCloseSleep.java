/*
 * Function unit whose command joins two braced commands in one string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Turns sleep off (sleep time 0). Same command on M300 and M500.
 */
public class SendCloseSleep extends SendAdapter
{
	public SendCloseSleep(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_close_sleep");
	}

	/**
	 * Both braced parts go out together as one command string, and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G2105/0}{G1026}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G2105/0}{G1026}";
	}
}
