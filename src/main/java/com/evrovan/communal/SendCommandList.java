/*
 * Routes a send request either to a command list or to a unit sender. Both share one StyleData
 * built from the base interface, which every call updates with the connect style.
 */
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.SetSendList;
import com.evrovan.bluetooth.output.Layout.SetSendUnit;
import com.evrovan.bluetooth.output.Layout.StyleData;
import com.evrovan.communal.outInterface.BaseInterface;

public class SendCommandList
{
	private StyleData mStyleData;
	
	public SendCommandList(BaseInterface baseInterface)
	{
		mStyleData = new StyleData(baseInterface);
	}
	
	private void SetSendList(int connectStyle, Context context, int command, String name, boolean isAllCommands)
	{
		SetSendList sendList = new SetSendList(context, command);
		sendList.setStyleData(mStyleData);
		sendList.setListName(name);
		sendList.setIsShowComment(isAllCommands);
		sendList.setList();
	}

	public void SendContent(int connectStyle, Context context, int command, String name, boolean isAllCommands)
	{
		mStyleData.setConnectStyle(connectStyle);
		
		// Commands 0 to 9 open a list; any other value goes to SetSendUnit. For example, 250 gives
		// parameter 2 and 5000 gives 0, while 10, negative values and values over 10000 keep -1.
		if(command < 0 || command >= 10)
		{
			// the command range selects the unit parameter
			int parameter = -1;
			if(command >= 11 && command <= 100)
			{
				parameter = 1;
			}
			else if(command >= 101 && command <= 1000)
			{
				parameter = 2;
			}
			else if(command >= 1001 && command <= 10000)
			{
				parameter = 0;
			}
			
			SetSendUnit setSendUnit = new SetSendUnit(context, parameter);
			setSendUnit.setStyleData(mStyleData);
			setSendUnit.SendUnit(command);
		}
		else
		{
			SetSendList(connectStyle, context, command, name, isAllCommands);
		}
	}
}
