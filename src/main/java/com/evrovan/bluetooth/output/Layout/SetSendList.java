/*
 * Lists the units of the chosen SendContent in a single-choice dialog and sends the unit the user
 * taps. setList asks the content to build its units, copies them into myAllSendUnit and opens the
 * dialog. A tap passes the unit to the inherited Send and then closes the dialog. setIsShowComment
 * and setListName should be called before setList, because the dialog reads them when it is built.
 */
package com.evrovan.bluetooth.output.Layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrovan.bluetooth.output.Layout.ui.dialog.BaseDialog;
import com.evrovan.bluetooth.output.unit.SendAdapter;

import java.util.ArrayList;

public class SetSendList extends SetSend{
	
	protected ArrayList<SendAdapter> myAllSendUnit = new ArrayList<SendAdapter>();

	private boolean IsShowCommand;
	private String ListName;
	
	public SetSendList(Context myContext, int SendContent) {
		super(myContext, SendContent);
	}

	public void setIsShowComment(boolean isShow) {
		this.IsShowCommand = isShow;
	}


	public void setListName(String ListName){
		this.ListName = ListName;
	}

    public void setList(){
    	
    	this.mySendContent.AddAllSendUnit();
    	
		for (SendAdapter sendAdapter : this.mySendContent.getSendUnitList()) {
			
			myAllSendUnit.add(sendAdapter);
		}
		
		SelectDialog();
	}
	
	private void SelectDialog() {
		
		new BaseDialog(myContext) {
			
			@SuppressWarnings("deprecation")
			@Override
			protected void SetBulider(AlertDialog.Builder builder) {
				
				CharSequence[] items = new CharSequence[myAllSendUnit.size()];
				
				for (int i = 0; i < myAllSendUnit.size(); i++) {
					items[i] = myAllSendUnit.get(i).GetShowName().toString();
					
					// The command is appended right after the name with no separator, so the name
					// "Read" and the command "R1" show as "ReadR1".
					if(IsShowCommand){
						items[i] = items[i]+myAllSendUnit.get(i).GetSendCommand().toString();
					}
				}
				
				builder.setTitle(ListName);
				
				// The -1 opens the list with no row checked.
				builder.setSingleChoiceItems(items,-1,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The value of which is the tapped row's position, and the rows were
						// copied in this same order from getSendUnitList.
						SendAdapter sendAdapter = mySendContent.getSendUnitList().get(which);
						
						Send(sendAdapter);
						dialog.cancel();
					}
				});
			}
		}.Show();
		
	}

	

}
