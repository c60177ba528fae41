/*
 * Wraps a plain EditText as a BaseUI input: Show writes the default text into it, and GetContent
 * returns whatever the field holds at that moment.
 */
package com.evrovan.bluetooth.output.Layout.ui;

import android.content.Context;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.BaseTextWatcher;

public class MyEditText extends BaseUI{

	private EditText myEditText;
	
	public MyEditText(Context myContext) {
		super(myContext);
		
		myEditText = new EditText(myContext);
	}
	
	/**
	 * The watcher is handed the field before it is registered, so it already has the field when
	 * the first change arrives.
	 */
	public void setEnterType(NumberKeyListener myNumberKeyListener,BaseTextWatcher myBaseTextWatcher){
		
		myEditText.setKeyListener(myNumberKeyListener);
		
		myBaseTextWatcher.SetEditText(myEditText);
		
		myEditText.addTextChangedListener(myBaseTextWatcher);
	}
	
	@Override
	public String GetContent() {
		
		return myEditText.getText().toString();
	}
	
	@Override
	public View GetView() {
		
		return myEditText;
	}
	@Override
	public void Show() {
		
		myEditText.setText(this.myDefaultShowContent);
		
	}
}
