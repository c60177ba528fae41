/*
 * TextWatcher that is handed the EditText it watches.
 */
package com.evrovan.bluetooth.output.Layout.ui.keyListener;

import android.text.TextWatcher;
import android.widget.EditText;

public interface BaseTextWatcher extends TextWatcher {
	void SetEditText(EditText editText);
}
