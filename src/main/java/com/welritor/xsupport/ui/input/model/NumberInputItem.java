/*
 * Numeric value item with BigDecimal bounds, a decimal scale and a float default. Bounds and the
 * default number change only for strings that MatchesHelper.isNum accepts, so other input keeps
 * the previous value.
 */
package com.welritor.xsupport.ui.input.model;

import com.welritor.xsupport.helper.MatchesHelper;

import java.math.BigDecimal;

public class NumberInputItem extends ValueInputItem implements RangeInputItem {

    /**
     * Both bounds start at zero until they are set.
     */
    private BigDecimal min = BigDecimal.ZERO;
    private BigDecimal max = BigDecimal.ZERO;
    private int scale;
    private float defaultNum = 0;

    public NumberInputItem(String key) {
        super(key, 113);
    }

    public NumberInputItem(String key, int inputType) {
        super(key, inputType);
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(String min) {
        if (MatchesHelper.isNum(min)) {
            this.min = new BigDecimal(min);
        }
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(String max) {
        if (MatchesHelper.isNum(max)) {
            this.max = new BigDecimal(max);
        }
    }

    public int getScale() {
        return scale;
    }

    /**
     * Clamps the scale to 0..3, so 5 is stored as 3 and -1 as 0.
     */
    public void setScale(int scale) {
        if (scale > 3) {
            scale = 3;
        } else if (scale < 0) {
            scale = 0;
        }
        this.scale = scale;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        // Keeps the raw string in the parent and also sets defaultNum when it parses, so "12.5"
        // gives 12.5f.
        super.setDefaultValue(defaultValue);
        if (MatchesHelper.isNum(defaultValue)) {
            this.defaultNum = Float.parseFloat(defaultValue);
        }
    }

    public float getDefaultNum() {
        return defaultNum;
    }

    public void setDefaultNum(float defaultNum) {
        this.defaultNum = defaultNum;
    }
}
