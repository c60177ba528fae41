/*
 * Function unit with a fixed command; its label comes from the gs_start_scaner string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Starts one scan. Same command on M300 and M500.
 */
public class SendStartScaner extends SendAdapter
{
	public SendStartScaner(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_start_scaner");
	}

	/**
	 * Both model hooks set the same string, so the model chosen does not matter.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1001}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1001}";
	}
}
