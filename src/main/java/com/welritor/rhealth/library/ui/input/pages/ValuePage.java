/*
 * Shows one editable field for a value template, with a tip line under it, and returns the typed
 * text when next is pressed. setParams sets up the field from the template: line mode, keyboard
 * type, an optional key filter, length limits or the decimal watcher, hint, starting text and tip.
 * onShow focuses the field and raises the keyboard. onNextPressed runs the template's own check,
 * then the length check, then for decimals the rounding and range check, and only when all pass
 * hands the result to onGoBack. The template's min and max act as character counts for plain text
 * and as numeric bounds for decimals.
 */
package com.welritor.rhealth.library.ui.input.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.templates.IValuePageTemplate;
import com.welritor.rhealth.library.ui.input.templates.ValueTemplate;

import java.math.BigDecimal;

public class ValuePage extends CustomInputPage<IValuePageTemplate> {

    /**
     * Built once in the constructor and set up again by each setParams call.
     */
    private MaterialEditText inputEditText;
    /**
     * Holds the required marker and the template tip, and is hidden when neither applies.
     */
    private TextView tipTextView;

    // Adds a leading zero before the decimal point and trims extra decimal places
    private TextWatcher decimalTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int decimalPointPosition = text.indexOf(".");
            int minusPosition = text.indexOf("-");
            // Text without a point needs no fixing, so integers pass untouched.
            if (decimalPointPosition < 0) {
                return;
            }
            int maxDecimalNum = pageTemplate.getDecimalPlaces();
            // A point right after a leading minus gets a zero, so "-.5" becomes "-0.5". A point at
            // the start gets one too, so ".5" becomes "0.5". Neither happens when no decimals are
            // allowed.
            if (minusPosition == 0 && maxDecimalNum > 0 && decimalPointPosition == 1) {
                s.insert(1, "0");
            } else if (maxDecimalNum > 0 && decimalPointPosition == 0) {
                s.insert(0, "0");
            }
            // With zero decimal places the point and everything after it are cut, so "12.3"
            // becomes "12".
            if (maxDecimalNum == 0) {
                s.delete(decimalPointPosition, text.length());
                return;
            }
            // Cuts digits beyond the allowed count. With 2 places and "3.14159", the point is at 1
            // and 5 digits follow, so i = 2 + 1 + 1 = 4 and "3.14" remains.
            if (text.length() - decimalPointPosition - 1 > maxDecimalNum) {
                int i = maxDecimalNum + decimalPointPosition + 1;
                s.delete(i, text.length());
            }
        }
    };

    /**
     * Lays out a white card with 8dp margins that holds the borderless, label-free edit field. The
     * tip view is added below the card, directly on the page.
     */
    public ValuePage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xffffffff);
        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        inputEditText = new MaterialEditText(context);
        inputEditText.setBaseColor(0xff212121);
        inputEditText.setHideUnderline(true);
        inputEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentLayout.addView(inputEditText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 16, 16, 16, 16));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xff757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    /**
     * Hides the soft keyboard that onShow opened.
     */
    @Override
    protected void onClosed() {
        if (inputEditText != null) {
            AndroidUtilities.hideKeyboard(inputEditText);
        }
    }

    @Override
    public String getHeaderName() {
        return pageTemplate.getName().toString();
    }

    /**
     * Single-template entry point, the same as the three-argument form with position 0.
     */
    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle args) {
        setParams(pageTemplate, 0, args);
    }

    /**
     * After super.setParams, the pageTemplate field drives the field setup below, and
     * onNextPressed reads the same template later.
     */
    @Override
    public void setParams(IPageTemplate template, int position, Bundle args) {
        super.setParams(template, position, args);
        // Multi-line only when the template asks for it; ValueTemplate and its shown subclasses
        // always report isMulti as true.
        if (pageTemplate.isMulti()) {
            inputEditText.setSingleLine(false);
        } else {
            inputEditText.setSingleLine(true);
        }
        // Decimal mode forces a single line and a signed decimal keyboard whatever isMulti said,
        // and attaches the watcher that keeps the text well formed.
        if (pageTemplate.isDecimal()) {
            inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            inputEditText.setSingleLine(true);
            inputEditText.addTextChangedListener(decimalTextWatcher);
        } else {
            // Other templates choose their own keyboard, for example a phone pad for
            // PhoneNumberTemplate. The decimal watcher is detached in case an earlier decimal
            // template added it.
            int editInputType = pageTemplate.getEditInputType();
            inputEditText.setInputType(editInputType);
            inputEditText.removeTextChangedListener(decimalTextWatcher);
            // Here min and max are character limits, truncated from float, so a max of 11.0 allows
            // 11 characters. When max is 0 or less, this call sets no limits.
            int max = (int) pageTemplate.getMax();
            int min = (int) pageTemplate.getMin();
            if (max > 0) {
                inputEditText.setMaxCharacters(max);
                inputEditText.setMinCharacters(min);
            }
        }
        // A non-empty digits string limits the accepted keys; for example, IDCardNumTemplate
        // allows only 0–9, x and X. A null or empty string leaves the keyboard as set above.
        if (pageTemplate instanceof ValueTemplate) {
            String digits = ((ValueTemplate) pageTemplate).getDigits();
            if (!TextUtils.isEmpty(digits)) {
                inputEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
            }
        }
        // The hint reads "tap to enter" followed by the template name, and the field starts with
        // the template's stored value.
        inputEditText.setHint(String.format("点击输入%s", pageTemplate.getName()));
        inputEditText.setText(pageTemplate.getDataValue());

        // The tip text is the required-field marker followed by the template's tip, and the view
        // is shown only when at least one of them is present.
        boolean needShowTip = false;
        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (pageTemplate.isMust()) {
            spannableStringBuilder.append("*此项为必录项");
            spannableStringBuilder.append(" ");
            needShowTip = true;
        }
        if (needShowTip || !TextUtils.isEmpty(tip)) {
            needShowTip = true;
            spannableStringBuilder.append((TextUtils.isEmpty(tip) ? "" : tip));
        }
        tipTextView.setText(spannableStringBuilder);
        tipTextView.setVisibility(needShowTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void restoreStateParams(Bundle savedState) {

    }

    @Override
    public void saveStateParams(Bundle savedState) {

    }

    /**
     * Reads the length first, then focuses the field and opens the keyboard, and puts the cursor
     * after the existing text so typing appends.
     */
    @Override
    public void onShow() {
        int len = inputEditText.getText().length();
        inputEditText.requestFocus();
        AndroidUtilities.showKeyboard(inputEditText);
        inputEditText.setSelection(len);
    }

    /**
     * Each failed check shows a toast and keeps the page open; a result is returned only when
     * every check passes.
     */
    @Override
    public void onNextPressed() {
        String dataText = inputEditText.getText().toString();
        // The template's own check runs first, such as the phone pattern. Then the character
        // count: text shorter than the min, or longer than a positive max, is refused.
        Pair<Boolean, String> booleanStringPair = pageTemplate.checkValueSafe(dataText);
        if (!booleanStringPair.first) {
            ToastCell.toast(getContext(), booleanStringPair.second);
            return;
        }
        //长度校验
        if (dataText.length() < inputEditText.getMinCharacters()
                || (inputEditText.getMaxCharacters() > 0 && dataText.length() > inputEditText.getMaxCharacters())) {
            ToastCell.toast(getContext(), "内容长度不符合要求范围");
            return;
        }

        // Decimals are rounded to the template's places before the range check, and the rounded
        // text is what gets returned, for example "3.10" for "3.1" with 2 places.
        if (pageTemplate.isDecimal()) {
            BigDecimal bigDecimal = formatDecimalValue(dataText);
            if (!checkMinMax(bigDecimal)) {
                return;
            }
            onGoBack(createResult(bigDecimal.toString()));
        } else {
            onGoBack(createResult(dataText));
        }
    }

    /**
     * Turns the edit text into a BigDecimal with exactly getDecimalPlaces digits after the point.
     * Empty text and a lone "-", which BigDecimal cannot parse, become zero, and so does "-0".
     */
    private BigDecimal formatDecimalValue(String dataText) {
        String bigDecimalText = "0";
        if (dataText != null && dataText.length() > 0) {
            bigDecimalText = dataText;
        }
        if (dataText.startsWith("-") && dataText.length() == 1) {
            bigDecimalText = "0";
        } else if (dataText.startsWith("-0") && dataText.length() == 2) {
            bigDecimalText = "0";
        }
        int bigDecimalScale = pageTemplate.getDecimalPlaces();
        // setScale pads or rounds half up to the template's places, so "5" with 2 places becomes
        // 5.00.
        return new BigDecimal(bigDecimalText).setScale(bigDecimalScale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Compares the value with the template's float bounds, each turned into a BigDecimal through
     * its decimal string, so 100.0f becomes "100.0". When min and max are both zero, no range is
     * set and every value passes. Otherwise both bounds are inclusive: with min 0 and max 100,
     * 100.00 passes and 100.01 shows the too-large toast.
     */
    private boolean checkMinMax(BigDecimal bigDecimal) {
        BigDecimal max = new BigDecimal(String.valueOf(pageTemplate.getMax()));
        BigDecimal min = new BigDecimal(String.valueOf(pageTemplate.getMin()));
        if (BigDecimal.ZERO.compareTo(max) == 0 && BigDecimal.ZERO.compareTo(min) == 0) {
            return true;
        }
        if (max.compareTo(bigDecimal) == -1) {
            ToastCell.toast(getContext(), "输入值大于最大值");
            return false;
        }
        if (min.compareTo(bigDecimal) == 1) {
            ToastCell.toast(getContext(), "输入值小于最小值");
            return false;
        }
        return true;
    }
}
