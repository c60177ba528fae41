/*
 * Text watcher that trims input so the edit field holds at most MaxLength characters, removing the
 * excess just before the cursor.
 */
package com.evrovan.bluetooth.output.Layout.ui.keyListener;

import android.text.Editable;
import android.widget.EditText;

public class TextLengthRange implements BaseTextWatcher {
    private CharSequence temp;
    private EditText myEditText;
    private int MinLength, MaxLength, editStart, editEnd;

    public TextLengthRange(EditText editText, int min, int max) {
        myEditText = editText;
        MinLength = min;
        MaxLength = max;
    }

    /**
     * Needs SetEditText before use, because afterTextChanged reads the field's selection.
     */
    public TextLengthRange(int min, int max) {
        MinLength = min;
        MaxLength = max;
    }

    @Override
    public void SetEditText(EditText editText) {
        myEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Stores the CharSequence passed before the edit; afterTextChanged compares its length
        // with MaxLength.
        temp = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = myEditText.getSelectionStart();
        editEnd = myEditText.getSelectionEnd();

        // Example: MaxLength 5, temp length 7 and the cursor at 7 give an excess of 2. Characters
        // 5 and 6 are deleted and the cursor moves to 5.
        if (temp.length() > MaxLength) {
            // Deletes the characters over the limit just before the cursor.
            int excess = temp.length() - MaxLength;
            s.delete(editStart - excess, editEnd);
            int tempSelection = editStart - excess;
            myEditText.setText(s);
            myEditText.setSelection(tempSelection);
        }
    }

}
