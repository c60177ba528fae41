/*
 * Read unit that queries the firmware version; its label comes from gs_read_version.
 */
package com.evrovan.bluetooth.output.unit.Read;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendReadAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Reads the firmware version. Same command on M300 and M500.
 */
public class ReadVersion extends SendReadAdapter
{
	public ReadVersion(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_read_version");
	}

	/**
	 * Like the other read units, the command ends in '?', and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1011?}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1011?}";
	}
}
