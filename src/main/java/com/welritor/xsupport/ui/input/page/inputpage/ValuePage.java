/*
 * Provides a single text field whose behaviour the template sets: line count, input type, length
 * limits, allowed characters, hint and starting text, with a tip line below. onShow focuses the
 * field and opens the keyboard, and onClosed hides the keyboard again. onNextPressed applies the
 * template's checkValueSafe first and then the length range. For input type 113 it also rounds to
 * the NumberTemplate scale and checks min and max. Any failed check shows a toast and returns
 * without onGoBack, so the page stays open.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.template.NumberTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IValueTemplate;

import java.math.BigDecimal;

public class ValuePage<T extends IValueTemplate> extends BaseInputPage<T> {

    private MaterialEditText inputEditText;
    private TextView tipTextView;

    public ValuePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout inputHolder = new LinearLayout(context);
        inputHolder.setOrientation(LinearLayout.VERTICAL);
        inputHolder.setBackgroundColor(Color.WHITE);
        addView(inputHolder, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8,
                8));
        this.inputEditText = new MaterialEditText(context);
        this.inputEditText.setBaseColor(0xFF212121);
        this.inputEditText.setHideUnderline(true);
        // no floating label
        this.inputEditText.setFloatingLabel(0);
        this.inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.inputEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        inputHolder.addView(this.inputEditText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT
                , Gravity.TOP, 16, 16, 16, 16));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));
    }

    @Override
    protected void onClosed() {
        if (this.inputEditText != null) {
            AndroidUtilities.hideKeyboard(this.inputEditText);
        }
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        if (template == null) {
            return;
        }
        int lines = pageTemplate.getMaxLines();
        inputEditText.setMaxLines(lines);
        // A max of one line switches to single-line mode; any other value allows wrapping up to
        // getMaxLines lines.
        if (pageTemplate.getMaxLines() == 1) {
            inputEditText.setSingleLine(true);
        } else {
            inputEditText.setSingleLine(false);
        }
        inputEditText.setInputType(pageTemplate.getEditInputType());

        int maxLength = pageTemplate.getMaxLength();
        int minLength = pageTemplate.getMinLength();
        // The editor's length counter is set only when maxLength is positive, so a minimum given
        // on its own is ignored here.
        if (maxLength > 0) {
            inputEditText.setMaxCharacters(maxLength);
            inputEditText.setMinCharacters(minLength);
        }

        String digits = pageTemplate.getDigits();
        // This runs after setInputType, because setInputType installs its own key listener, which
        // the digits listener then replaces.
        if (!TextUtils.isEmpty(digits)) {
            inputEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

        // The hint is built from the template's name.
        inputEditText.setHint(String.format("点击输入%s", pageTemplate.getName()));

        // The field starts with the stored data value, so reopening the page shows what was
        // entered before.
        inputEditText.setText(pageTemplate.getDataValue());
        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        boolean showTip = false;
        if (pageTemplate.isMust()) {
            stringBuilder.append("*此项为必录项");
            stringBuilder.append(" ");
            showTip = true;
        }
        showTip = showTip || !TextUtils.isEmpty(tip);
        if (showTip) {
            stringBuilder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(stringBuilder);
        tipTextView.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        // The length is read before focusing so that the cursor can be placed after any prefilled
        // text.
        int length = inputEditText.getText().length();
        inputEditText.requestFocus();
        AndroidUtilities.showKeyboard(inputEditText);
        inputEditText.setSelection(length);
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        String inputValue = inputEditText.getText().toString();

        // checkValueSafe returns a pass flag and a message; the message becomes the toast on
        // failure.
        Pair<Boolean, String> valueChecked = pageTemplate.checkValueSafe(inputValue);
        if (!valueChecked.first) {
            Toast.makeText(getContext(), valueChecked.second, Toast.LENGTH_SHORT).show();
            return;
        }

        int minL = pageTemplate.getMinLength();
        int maxL = pageTemplate.getMaxLength();

        // The range applies only when both bounds are non-zero: with 2 and 5, "abcdef" (6
        // characters) is rejected; with a minimum of 0 this check is skipped.
        if ((minL != 0) && (maxL != 0)
                && (inputValue.length() < pageTemplate.getMinLength() || inputValue.length() > maxL)) {
            Toast.makeText(getContext(), "内容长度不符合要求范围", Toast.LENGTH_SHORT).show();
            return;
        }
        // decimal input: round to the template scale and check the range
        if (pageTemplate.getInputType() == 113) {
            // The rounded value, not the raw text, becomes the result: "3.456" at scale 2 returns
            // "3.46".
            BigDecimal value = formatDecimalValue(inputValue);
            if (checkMinMax(value)) {
                onGoBack(createResult(value.toString()));
            }
        } else {
            onGoBack(createResult(inputValue));
        }
    }

    private boolean checkMinMax(BigDecimal value) {
        // The cast requires any template using input type 113 to be a NumberTemplate, otherwise a
        // ClassCastException is thrown. Bounds of 0 and 0 turn the range check off. Values equal
        // to a bound pass, since compareTo ignores scale (10.00 against max 10 gives 0).
        // Out-of-range values toast the bound rounded to the scale and return false.
        NumberTemplate numberTemplate = ((NumberTemplate) pageTemplate);
        BigDecimal max = new BigDecimal(String.valueOf(numberTemplate.getMax()));
        BigDecimal min = new BigDecimal(String.valueOf(numberTemplate.getMin()));
        if (BigDecimal.ZERO.compareTo(max) == 0 && BigDecimal.ZERO.compareTo(min) == 0) {
            return true;
        } else {
            // BigDecimal.compareTo returns only -1, 0 or 1, so -1 means the value is above max and
            // 1 below means it is under min.
            if (max.compareTo(value) == -1) {
                Toast.makeText(getContext(), String.format("输入值大于最大值(%s)", max.setScale(((NumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP)
                        .toString()), Toast.LENGTH_LONG).show();
                return false;
            } else if (min.compareTo(value) == 1) {
                Toast.makeText(getContext(), String.format("输入值小于最小值(%s)", min.setScale(((NumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP)
                        .toString()), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        }
    }

    private BigDecimal formatDecimalValue(String inputValue) {
        // Empty input is treated as "0". A lone "-" or "-0" also becomes "0", so an unfinished
        // sign does not reach the BigDecimal constructor, which throws NumberFormatException on
        // non-numeric text.
        String value = "0";
        if (inputValue != null && inputValue.length() > 0) {
            value = inputValue;
        }
        if (inputValue.startsWith("-") && inputValue.length() == 1) {
            value = "0";
        } else if (inputValue.startsWith("-0") && inputValue.length() == 2) {
            value = "0";
        }

        // HALF_UP rounds ties away from zero: "-1.005" at scale 2 becomes -1.01.
        return new BigDecimal(value).setScale(((NumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP);
    }
}
