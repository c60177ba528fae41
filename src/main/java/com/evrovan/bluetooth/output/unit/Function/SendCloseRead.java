/*
 * Function unit with a fixed command; its label comes from the gs_close_read string.
 */
package com.evrovan.bluetooth.output.unit.Function;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Disables reading (scanning). Same command on M300 and M500.
 */
public class SendCloseRead extends SendAdapter
{
	public SendCloseRead(Context context)
	{
		super(context);
	}

	@Override
	protected void init()
	{
		this.myShowName = GetResources.GetString(this.myContext, "gs_close_read");
	}

	/**
	 * Both model hooks set the same string, so the command sent does not depend on the model.
	 */
	@Override
	public void InitM300()
	{
		mySendCommand = "{G1004}";
	}

	@Override
	public void InitM500()
	{
		mySendCommand = "{G1004}";
	}
}
