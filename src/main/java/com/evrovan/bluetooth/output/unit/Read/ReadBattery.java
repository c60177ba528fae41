/*
 * Read unit that queries the battery; its label comes from the gs_read_battery string.
 */
package com.evrovan.bluetooth.output.unit.Read;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendReadAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Reads the battery; the reply carries "Voltage:" and "Ratio:". Same command on M300 and M500.
 */
public class ReadBattery extends SendReadAdapter
{
	public ReadBattery(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_read_battery");
	}

	/**
	 * Like the other read units, the command ends in '?', and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G3010?}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G3010?}";
	}
}
