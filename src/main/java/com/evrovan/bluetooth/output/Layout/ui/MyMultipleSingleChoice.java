/*
 * Builds an editable row of single-choice buttons, one for each space-separated token of
 * myDefaultShowContent, followed by an add button that creates another empty slot. The buttons
 * live in an inner row inside a horizontal scroll view. The add button sits in the outer row after
 * the scroll view, so it stays in place while the buttons scroll. A long press on a button opens a
 * CharLongClickDialog, which can overwrite that slot's send content or delete the slot. GetContent
 * concatenates the content of every remaining slot in the order the slots were added.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.bluetooth.output.Layout.ui.callback.CallBackChoice;
import com.evrovan.bluetooth.output.Layout.ui.callback.CallBackLongClick;
import com.evrovan.bluetooth.output.Layout.ui.callback.CharLongClickListener;
import com.evrovan.bluetooth.output.Layout.ui.dialog.CharLongClickDialog;
import com.evrovan.bluetooth.output.unit.Config.Character.AllCharacter;

import java.util.ArrayList;

public class MyMultipleSingleChoice extends BaseChooseUI{

	private ArrayList<MySingleChoice> mySingleList = new ArrayList<MySingleChoice>();
	
	private LinearLayout myLinearLayout;
	private LinearLayout myLinearLayout1;
	private HorizontalScrollView myHorizontalScrollView;

	public MyMultipleSingleChoice(Context myContext) {
		super(myContext);
		
		myLinearLayout = new LinearLayout(myContext);
		
		myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		myHorizontalScrollView = new HorizontalScrollView(myContext);

		myLinearLayout1 = new LinearLayout(myContext);

		myLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);

		// A weight of 1 lets the scroll view take the spare width while leaving room for the add
		// button.
		myHorizontalScrollView.addView(myLinearLayout1);
		myHorizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		myLinearLayout.addView(myHorizontalScrollView);
	}
	
	private void init(){
		
		// An empty default splits into one empty token, so one empty slot is still created.
		String[] myDefatultStringArray = this.myDefaultShowContent.split(" ");
		
		for (int i = 0; i < myDefatultStringArray.length; i++) {
			
			SingleChoice(myDefatultStringArray[i]);	
		}
		
		ImageButton add = addButton();
		
		myLinearLayout.addView(add);
	}

	private ImageButton addButton() {
		
		ImageButton imageButton = new ImageButton(myContext);
		
		imageButton.setImageResource(android.R.drawable.ic_input_add);
		
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SingleChoice("");
				
			}
		});
		
		return imageButton;
	}

	private void SingleChoice(String displayString) {
		
		final MySingleChoice myChoice = new MySingleChoice(myContext);
		mySingleList.add(myChoice);
		myChoice.SetDefaultChooseData(this.myArrayList);
		// The slot's send content is derived from its label through AllCharacter.GetAllChart.
		myChoice.SetDefaultSendContent(AllCharacter.GetAllChart(displayString));
		myChoice.SetDefaultShowContent(displayString);
		// Picks are already stored inside each MySingleChoice, so this callback does nothing.
		myChoice.SetCallBackChoice(new CallBackChoice() {
			
			@Override
			public void ChooseData(String chars, String displayString) {
				
			}
		});
		
		myChoice.Show();
		
		// Each slot is 96 pixels wide.
		myChoice.GetView().setLayoutParams(new LinearLayout.LayoutParams(96, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		myChoice.SetCallBackLongClick(new CallBackLongClick() {
			
			@Override
			public void LongClick() {
				
				CharLongClickDialog myCharLongClickDialog = new CharLongClickDialog(myContext);
				
				myCharLongClickDialog.setCharLongClickListener(new CharLongClickListener() {
					
					// The dialog hands back the raw send content, and the label shown is computed
					// from it with AllCharacter.GetAllText.
					@Override
					public void GetValue(String SendContent, int value) {
						
						((Button) myChoice.GetView()).setText(AllCharacter.GetAllText(SendContent));
						
						myChoice.SetDefaultSendContent(SendContent);
						
						myChoice.SetDefaultShowContent(AllCharacter.GetAllText(SendContent));
					}
					
					@Override
					public void DeleteChar() {
						
						// Both the view and the list entry are removed, so GetContent no longer
						// includes this slot.
						myLinearLayout1.removeView(myChoice.GetView());
						
						mySingleList.remove(myChoice);
					}
				});
				
				myCharLongClickDialog.Show();
			}
		});
		
		myLinearLayout1.addView(myChoice.GetView());
	}
	
	@Override
	public View GetView() {
		
		return myLinearLayout;
	}

	@Override
	public void Show() {
		
		init();
		
	}
	
	@Override
	public String GetContent() {
		
		String myContent = "";
		
		for(MySingleChoice m:mySingleList){
			
			myContent += m.GetContent();
		}
		
		return myContent;
	}

}
