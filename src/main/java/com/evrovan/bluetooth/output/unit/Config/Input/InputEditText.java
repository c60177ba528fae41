/*
 * A numeric text-entry config item that fixes the UI type to 3 and carries an optional key
 * listener and text watcher for its input field.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

import android.text.method.NumberKeyListener;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.BaseTextWatcher;

public class InputEditText extends InputBase {
    private NumberKeyListener keyListener;
    private BaseTextWatcher textWatcher;

    public InputEditText(String send_content, String describing) {
        super(send_content, describing);
        super.InputUI = 3;
        // The field starts out showing the raw value it was built with. The listener and the
        // watcher stay null until their setters are called.
        super.ShowContent = send_content;
    }

    public NumberKeyListener getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(NumberKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public BaseTextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setTextWatcher(BaseTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
