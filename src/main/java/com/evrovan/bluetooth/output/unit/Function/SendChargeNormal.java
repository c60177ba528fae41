/*
 * Function unit with a fixed charge command; its label comes from the gs_charge_normal string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Charges the phone normally from the scanner's battery. Same command on M300 and M500.
 */
public class SendChargeNormal extends SendAdapter
{
	public SendChargeNormal(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_charge_normal");
	}

	/**
	 * Both model hooks set the same string, so the command sent does not depend on the model.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G3002}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G3002}";
	}
}
