// Stand-in for GridPasswordView's input types (com.jungly.gridpasswordview, not served).
package com.jungly.gridpasswordview;

import android.text.InputType;

public enum PasswordType {
    NUMBER(InputType.TYPE_CLASS_NUMBER),
    TEXT(InputType.TYPE_CLASS_TEXT),
    TEXTVISIBLE(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
    TEXTWEB(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

    final int inputType;

    PasswordType(int inputType) {
        this.inputType = inputType;
    }
}
