/*
 * Dialog that lists all 128 characters by name and has a delete button; the listener is read at
 * click time. Picking an entry passes its hex value and list index.
 */
package com.evrovan.bluetooth.output.Layout.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrovan.bluetooth.output.Layout.ui.callback.CharLongClickListener;
import com.evrovan.bluetooth.output.unit.Config.Character.AllCharacter;
import com.evrovan.bluetooth.reflect.GetResources;

import java.util.ArrayList;

/**
 * Replaces one character by another picked from the character table, or deletes it.
 */
public class CharLongClickDialog extends BaseDialog {
	private CharLongClickListener myListener;

	public CharLongClickDialog(Context context) {
		super(context);
	}

	public void setCharLongClickListener(CharLongClickListener listener) {
		myListener = listener;
	}

	@Override
	protected void SetBulider(AlertDialog.Builder builder) {
		// Final so the click handler can read it. Entry 1 is the shown text and entry 0 the value
		// passed back.
		final ArrayList<ArrayList<String>> all = AllCharacter.GetAllCharacter();
		CharSequence[] items = new CharSequence[all.size()];
		for (int i = 0; i < all.size(); i++) {
			items[i] = all.get(i).get(1);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index equals the character code because GetAllCharacter builds the list in
				// code order, e.g. which 13 passes "0D". With no listener the click does nothing.
				if (myListener != null)
					myListener.GetValue(all.get(which).get(0), which);
			}
		});
		// Delete sits on the negative button and calls DeleteChar instead of GetValue.
		builder.setNegativeButton(GetResources.GetString(myContext, "gs_delete"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (myListener != null)
					myListener.DeleteChar();
			}
		});
	}
}
