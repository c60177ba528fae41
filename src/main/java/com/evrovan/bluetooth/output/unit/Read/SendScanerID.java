/*
 * Read unit that queries the scanner id; its label comes from gs_scaner_id.
 */
package com.evrovan.bluetooth.output.unit.Read;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendReadAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Reads the scanner id. Same command on M300 and M500.
 */
public class SendScanerID extends SendReadAdapter
{
	public SendScanerID(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_scaner_id");
	}

	/**
	 * Like the other read units, the command ends in '?', and both models use it unchanged.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1010?}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1010?}";
	}
}
