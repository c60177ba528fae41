/*
 * Decides whether a newly opened connection is reported as usable. The public Validate reports
 * success straight away through the thread's listener. The private handshake sends a fixed
 * command, pauses one second, and sends the RegisterArithmetic challenge. It then races a
 * three-second timer against a listener that collects the reply from InputData. A 48-character
 * reply accepted by isMyProduct reports success; otherwise the timer reports failure. Either way,
 * FinishValidate detaches the listener, records the result in ShowData and sends a closing
 * command.
 */
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.communal.encrypt.RegisterArithmetic;
import com.evrovan.communal.listener.OnValidateDataListener;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectValidate 
{
	private int Length=48;
	
	private Context myContext;
	private RegisterArithmetic myRegisterArithmetic=null;
	
	private boolean IsValidate=false;
	
	private ConnectThread myConnectThread;
	
	public ConnectValidate(Context context)
	{
		myContext=context;
	}
	
	public void Validate(ConnectThread connectThread)
	{
		myConnectThread=connectThread;
		
		NoValidate();
	}
	
	private void Validate()
	{
		IsValidate=false;
		
		myRegisterArithmetic=new RegisterArithmetic(myContext);
		
		String SendString=myRegisterArithmetic.SentString();
		// With no challenge there is no handshake: nothing is sent, no timer or listener starts,
		// and no result is reported.
		if(SendString==null || "".equals(SendString))
		{
			return;
		}
		else
		{
			myConnectThread.SendCommand("{G1009}");
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			myConnectThread.SendCommand(SendString);
			
			MyTimer();
			
			ValidateListener();
		}
	}
	
	private void NoValidate()
	{
		if(myConnectThread.getMyConnectedListener()!=null)
		{
			myConnectThread.getMyConnectedListener().Connected(true);
		}
	}
	
	private void ValidateListener()
	{
		myConnectThread.getInputData().setValidateListener(new OnValidateDataListener()
		{
			boolean IsFinish=false;
			int LastLength=0;
			StringBuilder myValue=new StringBuilder();
			
			@Override
			public void Validate(String string)
			{
				if(!IsFinish)
				{
					myValue.append(string);
					
					// The chunks must add up to exactly Length characters; for example, chunks of
					// 20, 20 and 8 end collection, and later chunks are only counted, not stored.
					if(myValue.length()==Length)
					{
						IsFinish=true;
					}
				}
				else
				{
					// check the collected reply once four more chunks have arrived
					LastLength++;
					if(LastLength==4)
					{
						String tmpString=new String(myValue);
						
						if(tmpString.length()==48)
						{
							if(myRegisterArithmetic.isMyProduct(tmpString))
							{
								SucceedValidate();
								
								FinishValidate();
							}
						}
					}
				}
			}
		});
	}
	
	private void SucceedValidate()
	{
		IsValidate=true;
		
		@SuppressWarnings("unused")
		String tmpProductID=myRegisterArithmetic.getMyProductID();
		
		if(myConnectThread.getMyConnectedListener()!=null)
		{
			myConnectThread.getMyConnectedListener().Connected(true);
		}
	}
	
	private void FinishValidate()
	{
		myConnectThread.getInputData().setValidateListener(null);
	
		myConnectThread.getShowData().setIsActivation(IsValidate);
		
		myConnectThread.SendCommand("{G1008}");
	}
	
	private void MyTimer() 
	{
		Timer tieTimer = new Timer();

		tieTimer.schedule(new TimerTask() {
			@Override
			public void run() 
			{
				// The failure path runs only if no reply has been accepted within three seconds of
				// sending the challenge.
				if (!IsValidate) 
				{	
					if(myConnectThread.getMyConnectedListener()!=null)
					{
						myConnectThread.getMyConnectedListener().Connected(false);
					}
					
					FinishValidate();
				}
			}
		}, 3000);
	}
}
