/*
 * Static helpers for scanner input: opening a settings screen, stripping whitespace from scanned
 * text, and putting a scan result into an EditText before hiding the soft keyboard.
 */
package com.welritor.extend.scanner.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScannerHelper {
    //打开扫描仪设置界面
    public static void openScannerSetting(Context context) {
        final String packageName = context.getPackageName();
        // The action is the package name plus ".SCANNER_SETTING", so this app must declare an
        // activity for it.
        context.startActivity(new Intent(packageName + ".SCANNER_SETTING"));
    }

    //去除空白及换行字符
    public static String clearOtherChat(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The pattern removes every whitespace character, including tabs and line breaks; null
            // or empty input is returned unchanged.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        }
        return str;
    }

    public static void setScanInputData(EditText editText, String data) {
        if (editText != null) {
            editText.setText(data);
            // The cursor goes after the last character; null data places it at 0.
            editText.setSelection(data == null ? 0 : data.length());
            hideKeyboard(editText);
        }
    }

    //隐藏软键盘
    public static void hideKeyboard(View editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
