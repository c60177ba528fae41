/*
 * Function unit with a fixed command; its label comes from the gs_open_read string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Enables reading (scanning). Same command on M300 and M500.
 */
public class SendOpenRead extends SendAdapter
{
	public SendOpenRead(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_open_read");
	}

	/**
	 * Both model hooks set the same string, so the command sent does not depend on the model.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1003}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1003}";
	}
}
