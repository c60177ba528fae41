/*
 * Base class for typed input rows. It wraps an InputItem, copies the item's key, name and enable
 * flag on updateValue, and takes an optional value template from the item's format string.
 * getFormatValue uses that template to render a raw value, either as a date from milliseconds or
 * as a grouped number, before putting it into the format. createRelationResult evaluates the
 * item's semicolon-separated relation formulas through SimpleFormulaToolkit and reports all
 * results in one call. Formula cells come from the row's own text or from parameters merged in by
 * setParams. Most getters pass straight through to the wrapped item.
 */
package com.welritor.xsupport.ui.input.template.base;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ui.input.template.Template;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.template.interfaces.IBasePageTemplate;
import com.welritor.xsupport.utils.formula.SimpleFormulaToolkit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseInputTemplate<T extends InputItem> extends Template<T> implements IBasePageTemplate {

    /**
     * Extra named values merged in by setParams. Formula cells other than this row's own key are
     * read from here as strings.
     */
    protected Bundle mParams = new Bundle();

    /**
     * Restricts getInputType to the codes below for lint checks. SOURCE retention keeps the
     * annotation out of the compiled class.
     */
    @IntDef({INPUT_TYPE_HEADER, INPUT_TYPE_CHECKBOX, INPUT_TYPE_DATE, INPUT_TYPE_TIME, INPUT_TYPE_DATE_TIME,
            INPUT_TYPE_DIVIDER, INPUT_TYPE_VALUE_DECIMAL, INPUT_TYPE_LOOKUP, INPUT_TYPE_MULTIPLE_LOOKUP,
            INPUT_TYPE_VALUE, INPUT_TYPE_VALUE_SINGLE, INPUT_TYPE_VALUE_PHONE, INPUT_TYPE_VALUE_ID_CARD,
            INPUT_TYPE_VALUE_NUMBER, INPUT_TYPE_VALUE_NUMBER_UNIT, INPUT_TYPE_MUTEX_LOOKUP,
            INPUT_TYPE_RELATION, INPUT_TYPE_ACTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface inputType {
    }

    /**
     * Codes run from 101 to 118, one per row kind. BaseWorkShop.createTemplate branches on them.
     */
    public static final int INPUT_TYPE_ACTION = 118;
    public static final int INPUT_TYPE_RELATION = 117;
    public static final int INPUT_TYPE_MUTEX_LOOKUP = 116;
    public static final int INPUT_TYPE_VALUE_NUMBER_UNIT = 115;
    public static final int INPUT_TYPE_VALUE_ID_CARD = 114;
    public static final int INPUT_TYPE_VALUE_NUMBER = 113;
    public static final int INPUT_TYPE_VALUE_PHONE = 112;
    public static final int INPUT_TYPE_VALUE_SINGLE = 111;
    public static final int INPUT_TYPE_VALUE = 110;
    public static final int INPUT_TYPE_MULTIPLE_LOOKUP = 109;
    public static final int INPUT_TYPE_LOOKUP = 108;
    public static final int INPUT_TYPE_VALUE_DECIMAL = 107;
    public static final int INPUT_TYPE_DIVIDER = 106;
    public static final int INPUT_TYPE_DATE_TIME = 105;
    public static final int INPUT_TYPE_TIME = 104;
    public static final int INPUT_TYPE_DATE = 103;
    public static final int INPUT_TYPE_CHECKBOX = 102;
    public static final int INPUT_TYPE_HEADER = 101;

    @Override
    public boolean isEnable() {
        return value.isEnable();
    }

    /**
     * Rebinds this template to a new item. The key, name and enable flag are copied over and
     * format_template is recomputed from the new item's format. Calling it again with another item
     * therefore replaces the previous template.
     */
    public void updateValue(T value) {
        super.updateValue(value);
        setKey(value.getKey());
        setName(value.getName());
        setEnable(value.isEnable());
        initFormat();
    }

    /**
     * Merges rather than replaces. Incoming keys overwrite existing ones, other keys are kept, and
     * null is ignored.
     */
    public void setParams(Bundle params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public void createRelationResult(FormulaDelegate formulaDelegate) {
        if (formulaDelegate == null) {
            return;
        }
        // An empty or null relation means the delegate is never called.
        String relation = value.getRelationFormulas();
        if (!TextUtils.isEmpty(relation)) {
            // String.split drops trailing empty pieces, so "a;b;" gives two formulas. "a;;b" gives
            // three, and the empty one is still passed to calc and counted.
            final String[] arr = relation.split(";");
            final int formulaSize = arr.length;
            final Map<String, String> resultParams = new HashMap<>();
            // Reset so the count reflects only callbacks from this run. Results go into a fresh
            // map on each call.
            completedCount = 0;
            SimpleFormulaToolkit toolkit = new SimpleFormulaToolkit(new SimpleFormulaToolkit.FormulaDelegate() {
                @Override
                public BigDecimal onFindFormulaCellData(String key) {
                    String p;
                    // A cell naming this row's own key takes the row's current text. Any other key
                    // must be present in mParams.
                    if (TextUtils.equals(key, getKey())) {
                        p = getValueText();
                    } else {
                        if (mParams == null || !mParams.containsKey(key)) {
                            return null;
                        }
                        p = mParams.getString(key);
                    }
                    // Non-numeric text yields null, which leaves the missing-value case to the
                    // toolkit.
                    if (MatchesHelper.isNum(p)) {
                        return new BigDecimal(p);
                    } else {
                        return null;
                    }
                }

                @Override
                public void onFormulaCompleted(String key, BigDecimal result) {
                    // Each formula reports once, on success or failure. When the count reaches
                    // formulaSize, for example 2 of 2 for "a;b", the whole map goes to the
                    // delegate in one call.
                    resultParams.put(key, result.toString());
                    completedCount++;
                    if (formulaSize == completedCount) {
                        formulaDelegate.onCompleted(resultParams);
                    }
                }

                @Override
                public void onFormulaFailed(String key, String message) {
                    // A failed formula is still recorded, with a null value. That lets the
                    // delegate fire once all formulas have reported, and shows it which keys
                    // failed.
                    resultParams.put(key, null);
                    completedCount++;
                    if (formulaSize == completedCount) {
                        formulaDelegate.onCompleted(resultParams);
                    }
                }
            });
            // Only formulas passed to calc can report back, and onCompleted waits for as many
            // reports as there are pieces.
            for (String s : arr) {
                toolkit.calc(s);
            }
        }
    }

    @Override
    public Pair<Boolean, String> checkValueSafe(String V) {
        return new Pair<>(true, null);
    }

    @Override
    public
    @inputType
    int getInputType() {
        return value.getInputType();
    }

    @Override
    public boolean isMust() {
        return value.isMust();
    }

    public String getHeaderKey() {
        return value.getHeaderKey();
    }

    public boolean isHidden() {
        return value.isHidden();
    }

    public String getSaveState() {
        // Concatenation turns the item's save state into its string form.
        return value.getSaveState() + "";
    }

    @Override
    public CharSequence getHint() {
        return value.getHint();
    }

    /**
     * The pattern is greedy, so within one string it spans from the first opening brace to the
     * last closing brace, braces included.
     */
    protected static final String MATCHER = "\\{.*\\}";
    /**
     * Counts formula callbacks for the current createRelationResult run. It is compared with the
     * number of formulas to decide when to report.
     */
    private int completedCount = 0;

    /**
     * Reads the part after "::" inside the braces as a value template; e.g. "Date:
     * {v::yyyy-MM-dd}" sets format_template to "yyyy-MM-dd". Without "::" no template is set,
     * and with several matches the last one wins.
     */
    private void initFormat() {
        // Cleared first so an item without a template does not keep the previous item's template.
        format_template = null;
        String format = value.getFormat();
        if (!TextUtils.isEmpty(format)) {
            List<String> list = MatchesHelper.getMatchesString(MATCHER, format);
            if (list != null) {
                for (String s : list) {
                    String[] t = s.replace("{", "").replace("}", "").split("::");
                    if (t.length > 1) {
                        format_template = t[1];
                    }
                }
            }
        }
    }

    /**
     * The value is converted through the template only when both the format and the value are
     * non-empty. It is then passed with the format and MATCHER to MatchesHelper.replace; otherwise
     * the raw value comes back unchanged. With format "{v::MONEY}" and value "1234.5" in an
     * English default locale, the value becomes "1,234.5" before the replace.
     */
    protected String getFormatValue(String value) {
        String format = this.value.getFormat();
        if (!TextUtils.isEmpty(format) && !TextUtils.isEmpty(value)) {
            String v = format;
            if (!TextUtils.isEmpty(format_template)) {
                value = formatValue(value, format_template);
            }
            return MatchesHelper.replace(v, MATCHER, value);
        }
        return value;
    }

    private String formatValue(String value, String format_template) {
        if (TextUtils.isEmpty(format_template)) {
            return value;
        }
        // A date template treats a numeric value as milliseconds since the epoch. Symbols come
        // from Locale.CHINA, while the time zone is the device default.
        if (MatchesHelper.isDateFormat(format_template) && MatchesHelper.isNum(value)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format_template, Locale.CHINA);
            // A fractional value is truncated to whole milliseconds.
            return sdf.format(new BigDecimal(value).longValue());
        } else if (TextUtils.equals("MONEY", format_template) && MatchesHelper.isNum(value)) {
            // NumberFormat in the default locale groups thousands and keeps at most three fraction
            // digits, so "1.23456" becomes "1.235".
            return NumberFormat.getNumberInstance().format(Double.parseDouble(value));
        }
        return value;
    }

    /**
     * Part after "::" in the item's format, set by initFormat. It is null when the format has
     * none.
     */
    protected String format_template;

    /**
     * Raw text of the row's value. It also serves as this row's own cell when relation formulas
     * are evaluated.
     */
    public abstract String getValueText();


    /**
     * Receives every relation formula result at once, keyed by formula key, with null for each
     * failure.
     */
    public interface FormulaDelegate {

        void onCompleted(Map<String, String> values);

    }
}
