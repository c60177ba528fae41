/*
 * A read unit whose display name comes from the string resource gs_cipher and whose outgoing
 * command, for both the M300 and M500 setups, is the string RegisterArithmetic produces for the
 * current context.
 */
package com.evrovan.bluetooth.output.unit.Read;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendReadAdapter;
import com.evrovan.bluetooth.reflect.GetResources;
import com.evrovan.communal.encrypt.RegisterArithmetic;

public class SendArithmetic extends SendReadAdapter
{
	public SendArithmetic(Context context)
	{
		super(context);
	}
	@Override
	protected void init()
	{
		this.myShowName=GetResources.GetString(this.myContext, "gs_cipher");
	}
	@Override
	public void InitM300() 
	{
		mySendCommand=new RegisterArithmetic(myContext).SentString();
	}
	@Override
	public void InitM500() 
	{
		mySendCommand=new RegisterArithmetic(myContext).SentString();
	}
}
