/*
 * Function unit whose command joins two braced commands in one string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Restores the factory settings. Same command on M300 and M500.
 */
public class SendDefaultSetting extends SendAdapter
{
	public SendDefaultSetting(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_default_setting");
	}

	/**
	 * Both braced parts go out together as one command string, and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1005}{G1026}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1005}{G1026}";
	}
}
