/*
 * Simple confirmation dialog built through BaseDialog's builder hook.
 */
package com.evrovan.bluetooth.output.Layout.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.evrovan.bluetooth.reflect.GetResources;

/**
 * Message with one button that closes it.
 */
public class DialogOK extends BaseDialog {
	private String myMessage;

	public DialogOK(Context context, String message) {
		super(context);
		myMessage = message;
	}

	@Override
	protected void SetBulider(AlertDialog.Builder builder) {
		builder.setMessage(myMessage);
		// A null listener is enough, because AlertDialog buttons dismiss the dialog by default.
		builder.setPositiveButton(GetResources.GetString(myContext, "gs_submit"), null);
	}
}
