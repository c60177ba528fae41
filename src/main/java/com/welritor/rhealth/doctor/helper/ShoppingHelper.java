/*
 * Turns any price object into text through BigDecimal, so no floating-point rounding creeps in.
 */
package com.welritor.rhealth.doctor.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ShoppingHelper {

    /**
     * Prefix plus the price; with fixedScale the price always shows two decimals.
     */
    public static String formatPrice(Object price, String prefix, boolean fixedScale) {
        BigDecimal value = price == null ? BigDecimal.ZERO : new BigDecimal(price.toString());
        if (fixedScale) {
            // With fixedScale, 3.456 becomes "3.46" and 2.5 becomes "2.50"; without it, 2.5 stays
            // "2.5". A null price gives "0", or "0.00" with fixedScale.
            value = value.setScale(2, RoundingMode.HALF_UP);
        }
        return prefix + value.toPlainString();
    }
}
