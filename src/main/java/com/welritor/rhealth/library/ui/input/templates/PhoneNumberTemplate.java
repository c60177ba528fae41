/*
 * Value template for mobile numbers: a phone keypad, the phone type code, and a format check that
 * the value page runs before it accepts input.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.text.InputType;
import android.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberTemplate extends ValueTemplate {
    @Override
    public Pair<Boolean, String> checkValueSafe(String value) {
        //正则表达检查
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        // The anchored pattern needs exactly 11 digits starting with 1, so "13812345678" passes
        // and "2381234567" fails with the format message.
        Matcher matcher = pattern.matcher(value);
        boolean more = matcher.find();
        return new Pair<>(more, more ? null : "手机号码格式不正确!");
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_VALUE_PHONE;
    }

    @Override
    public int getEditInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }
}
