/*
 * Shows myArrayList's labels in a spinner and keeps mySendContent equal to the value of the
 * selected row. Show attaches the listener, fills a new adapter with entry 1 of each row, and
 * preselects the row whose entry 0 equals the current mySendContent.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class MySpinner extends BaseChooseUI {

	private Spinner mySpinner;

	public MySpinner(Context myContext) {
		super(myContext);

		mySpinner = new Spinner(myContext);
	}

	private void SetListener() {

		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Reads the position from the spinner, which equals the position argument here.
				mySendContent = myArrayList.get(mySpinner.getSelectedItemPosition()).get(0).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void Show() {

		SetListener();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Stays -1 when nothing matches, and a later match overrides an earlier one.
		int selection = -1;
		for (int i = 0; i < myArrayList.size(); i++) {

			String showString = myArrayList.get(i).get(1).toString();

			String sendString = myArrayList.get(i).get(0).toString();

			adapter.add(showString);

			if (sendString.equals(mySendContent))
				selection = i;
		}

		mySpinner.setAdapter(adapter);

		// setAdapter resets the selection, so apply it afterwards
		if (selection >= 0)
			mySpinner.setSelection(selection);
	}

	@Override
	public View GetView() {
		return mySpinner;
	}
}
