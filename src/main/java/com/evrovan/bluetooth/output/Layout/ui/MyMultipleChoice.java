/*
 * Shows a button whose tap opens a multi-select dialog of the labels in myArrayList, and stores
 * the submitted picks. Each tap clears mySelectedList, and then SetDialog re-checks the labels
 * found among the space-separated tokens of myDefaultShowContent, so the previous submission
 * reappears checked. Submit joins the picks with spaces and writes them into the button text and
 * myDefaultShowContent. It also turns them into mySendContent through AllCharacter.GetAllChart.
 * Cancel leaves all three unchanged.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evrovan.bluetooth.output.unit.Config.Character.AllCharacter;
import com.evrovan.bluetooth.reflect.GetResources;

import java.util.ArrayList;

/**
 * 自定义多选框
 *  
 */
public class MyMultipleChoice extends BaseChooseUI {
	private ArrayList<String> mySelectedList = new ArrayList<String>();
	private Button myButton;

	public MyMultipleChoice(Context myContext) {
		super(myContext);
		
		myButton = new Button(myContext);
		
	}
	
	@SuppressWarnings("deprecation")
	private void SetDialog() {
		
		AlertDialog.Builder myBuilder = new AlertDialog.Builder(myContext);
		
		CharSequence[] items = new CharSequence[myArrayList.size()];
		boolean[] isSelected = new boolean[myArrayList.size()];
		
		for (int i = 0; i < myArrayList.size(); i++) {
			items[i] = myArrayList.get(i).get(1).toString();
		}
		SetDefaultChoose(isSelected);
		
		myBuilder.setMultiChoiceItems(items, isSelected, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				// Picks are kept in click order, not list order. With labels A, B, C and the
				// default "B C", unchecking B and then checking A gives "C A".
				if (isChecked)
					mySelectedList.add(myArrayList.get(which).get(1).toString());
				else
					mySelectedList.remove(myArrayList.get(which).get(1).toString());
			}
		});

		myBuilder.setPositiveButton(GetResources.GetString(myContext, "gs_submit"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String result = GetAllChar();

						myButton.setText(result.trim());
						
						mySendContent = AllCharacter.GetAllChart(result.trim());

						myDefaultShowContent = result.trim();
						
						dialog.cancel();
					}
				});

		myBuilder.setNegativeButton(GetResources.GetString(myContext, "gs_cancel"),
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();
					}
				});

		myBuilder.create().show();
	}

	private String GetAllChar() {
		String result = "";

		for (int i = 0; i < mySelectedList.size(); i++) {
			result += mySelectedList.get(i) + " ";
		}

		return result.trim();
	}
	
	/**
	 * Marks every label that equals a token, and a token that matches no label is dropped. A token
	 * repeated in the default is added to mySelectedList once for each repeat. The return value is
	 * always false.
	 */
	private boolean SetDefaultChoose(boolean[] isSelected) {
		
		String[] DefaultStringArray = this.myDefaultShowContent.split(" ");
		
		for (int i = 0; i < DefaultStringArray.length; i++) {
			
			for (int j = 0; j < this.myArrayList.size(); j++) {
				
				String string = myArrayList.get(j).get(1).toString();
				
				if(DefaultStringArray[i].equals(string)){
					
					isSelected[j] = true;
					
					mySelectedList.add(string);
				}
			}
		}
		
		
		return false;
	}

	private void SetListener() {

		myButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first means that picks from a cancelled dialog, and the re-checked
				// defaults, are not added twice.
				mySelectedList.clear();
				SetDialog();
			}
		});

	}

	@Override
	public void Show() {
		
		myButton.setText(this.myDefaultShowContent);
		
		SetListener();
	}

	@Override
	public View GetView() {
		
		return myButton;
	}


}
