/*
 * Shows a button that opens a single-choice dialog over myArrayList, where entry 0 of each row is
 * the value to send and entry 1 is the label. The dialog pre-checks the row whose value equals
 * mySendContent. A pick updates the button text, mySendContent and myDefaultShowContent, reports
 * both values to the optional CallBackChoice, and closes the dialog. A long press is passed on to
 * the optional CallBackLongClick.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evrovan.bluetooth.output.Layout.ui.callback.CallBackChoice;
import com.evrovan.bluetooth.output.Layout.ui.callback.CallBackLongClick;
import com.evrovan.bluetooth.output.Layout.ui.dialog.BaseDialog;

/**
 * 自定义单选框
 * 
 */
public class MySingleChoice extends BaseChooseUI {

	private Button myButton;

	public MySingleChoice(Context myContext) {
		super(myContext);
		
		myButton = new Button(myContext);
	}

	/**
	 * Rebuilt each time the dialog opens, so it always matches the current myArrayList.
	 */
	private CharSequence[] items;

	private CallBackChoice myCallBackChoice;
	private CallBackLongClick myCallBackLongClick;
	
	@SuppressWarnings("deprecation")
	private void SetDialog() {
		
		new BaseDialog(myContext) {

			@Override
			protected void SetBulider(AlertDialog.Builder builder) {
				
				items = new CharSequence[myArrayList.size()];
				// Stays -1, meaning no row is checked, when no value matches. If several rows
				// match, the last one wins.
				int ij = -1;

				for (int i = 0; i < myArrayList.size(); i++) {
					if (myArrayList.get(i).get(0).toString().equals(mySendContent))
						ij = i;

					items[i] = myArrayList.get(i).get(1).toString();
				}

				builder.setSingleChoiceItems(items, ij, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								myButton.setText(items[which]);

								mySendContent = myArrayList.get(which).get(0).toString();
								
								myDefaultShowContent = items[which].toString();

								if(myCallBackChoice != null){
									myCallBackChoice.ChooseData(mySendContent, myDefaultShowContent);
									
								}
								dialog.cancel();
							}
						});
			}
		}.Show();

	}

	private void SetListener() {

		myButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SetDialog();
			}
		});
		
		myButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				if(myCallBackLongClick != null){
					
					myCallBackLongClick.LongClick();
					
				}
				
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}
	
	
	@Override
	public View GetView() {
		
		return this.myButton;
	}

	@Override
	public void Show() {

		this.myButton.setText(this.myDefaultShowContent);

		// Callbacks are read at click time, so they may be set either before or after Show.
		SetListener();
	}
	
	public void SetCallBackChoice(CallBackChoice myCallBackChoice) {
		
		this.myCallBackChoice = myCallBackChoice;
	}
	
	public void SetCallBackLongClick(CallBackLongClick myCallBackLongClick) {
		
		this.myCallBackLongClick = myCallBackLongClick;
	}
}
