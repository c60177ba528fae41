/*
 * Data holder for one input field. The key and input type are fixed at construction; the display
 * and validation settings can change afterwards. A new item starts enabled and optional, with min
 * and max both zero, no decimal places and isDecimal false.
 */
package com.welritor.rhealth.library.ui.input.models;

import java.math.BigDecimal;

public class InputItem {

    public static final String VALUE_KEY = "VALUE";
    /**
     * Public and final, so callers may read it directly or through getKey; it cannot be reassigned
     * after construction.
     */
    public final String key;
    public final int inputType;
    private boolean isEnable = true;
    private boolean isMust = false;
    private String name;
    private CharSequence hint;
    private String value;
    private String lookupSource;
    private int decimalPlace = 0;
    private boolean isDecimal;
    private BigDecimal min = BigDecimal.ZERO;
    private BigDecimal max = BigDecimal.ZERO;

    public InputItem(String key, int inputType) {
        this.key = key;
        this.inputType = inputType;
    }

    public String getKey() {
        return key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isMust() {
        return isMust;
    }

    public String getLookupSource() {
        return lookupSource;
    }

    public void setLookupSource(String lookupSource) {
        this.lookupSource = lookupSource;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigDecimal getMin() {
        return min;
    }

    public BigDecimal getMax() {
        return max;
    }

    /**
     * The argument order is max first, then min. For example, setMaxMinLength(20, 4) gives max 20
     * and min 4, both as whole-number BigDecimal values.
     */
    public void setMaxMinLength(int maxLength, int minLength) {
        max = new BigDecimal(maxLength);
        min = new BigDecimal(minLength);
    }

    public boolean isDecimal() {
        return isDecimal;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setMust(boolean must) {
        isMust = must;
    }
}
