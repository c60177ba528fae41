/*
 * Read unit that queries the charge state; its label comes from gs_read_charge_state.
 */
package com.evrovan.bluetooth.output.unit.Read;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendReadAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Reads the charge state. Same command on M300 and M500.
 */
public class ReadChargeState extends SendReadAdapter
{
	public ReadChargeState(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_read_charge_state");
	}

	/**
	 * Like the other read units, the command ends in '?', and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G3011?}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G3011?}";
	}
}
