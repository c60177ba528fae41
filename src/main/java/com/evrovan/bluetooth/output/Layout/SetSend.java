/*
 * Chooses one of three SendContent sources from an integer code and routes a chosen SendAdapter to
 * the matching handler. Send checks the adapter's type in order: a SendConfigAdapter goes to a new
 * DataConfig, a SendReadAdapter goes to a new DataRead, and each gets this SetSend as its owner.
 * Any other adapter has its command sent as a string through the shared StyleData.
 */
package com.evrovan.bluetooth.output.Layout;

import android.content.Context;

import com.evrovan.bluetooth.output.content.SendContent;
import com.evrovan.bluetooth.output.content.SendContentConfig;
import com.evrovan.bluetooth.output.content.SendContentFunction;
import com.evrovan.bluetooth.output.content.SendContentRead;
import com.evrovan.bluetooth.output.unit.DataConfig;
import com.evrovan.bluetooth.output.unit.DataRead;
import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.output.unit.SendReadAdapter;

public class SetSend {

	/**
	 * Starts null, so setStyleData must be called before Send reaches the plain-command branch.
	 */
	private StyleData mStyleData;
	
	protected Context myContext;
	
	protected SendContent mySendContent;
	
	public SetSend(Context myContext,int SendContent){
		
		this.myContext = myContext;
		
		SetSendContent(SendContent);
	}
	
	// 0 = config list, 1 = function list, 2 = read list
	private void SetSendContent(int SendContent) {
		switch (SendContent) {
		case 0:
			this.mySendContent = new SendContentConfig(myContext);
			break;
			
		case 1:
			this.mySendContent = new SendContentFunction(myContext);
			break;

		case 2:
			this.mySendContent = new SendContentRead(myContext);
			break;

		// Any other code leaves mySendContent unset.
		default:
			break;
		}
	}
	
	protected void  Send(SendAdapter sendAdapter){
		
		// A null adapter is ignored and nothing is sent.
		if(sendAdapter == null)
			return;
		
		if(sendAdapter instanceof SendConfigAdapter){
			
			new DataConfig(myContext,this).ConfigData((SendConfigAdapter) sendAdapter);
		
		}else if(sendAdapter instanceof SendReadAdapter){
		
			new DataRead(myContext,this).ReadData(sendAdapter);

		}else{
			
			String command = sendAdapter.GetSendCommand().toString();
			
			mStyleData.SendCommand(command);
		}
		
	}

	public StyleData getStyleData() {
		return mStyleData;
	}
	public void setStyleData(StyleData mStyleData) {
		this.mStyleData = mStyleData;
	}
}
