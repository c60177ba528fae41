/*
 * Text watcher that clamps an edit field's integer into the range MinNumber to MaxNumber after
 * each change.
 */
package com.evrovan.bluetooth.output.Layout.ui.keyListener;

import android.text.Editable;
import android.widget.EditText;

public class TextIntegerRange implements BaseTextWatcher {
    private int MaxNumber;
    private int MinNumber;
    private EditText myEditText;

    public TextIntegerRange(EditText editText, int min, int max) {
        myEditText = editText;
        MinNumber = min;
        MaxNumber = max;
    }

    /**
     * Leaves the field unset; SetEditText must be called before any text change reaches
     * afterTextChanged.
     */
    public TextIntegerRange(int min, int max) {
        MinNumber = min;
        MaxNumber = max;
    }

    @Override
    public void SetEditText(EditText editText) {
        myEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Empty text counts as 0. So with min 1 and max 99, clearing the field rewrites it to 1,
        // while typing 150 rewrites it to 99.
        int i = 0;
        if (!edit.toString().equals("") && edit.toString() != null) {
            i = Integer.valueOf(edit.toString());
        }

        if (i > MaxNumber)
            myEditText.setTextKeepState(String.valueOf(MaxNumber));
        else if (i < MinNumber)
            myEditText.setTextKeepState(String.valueOf(MinNumber));
    }

}
