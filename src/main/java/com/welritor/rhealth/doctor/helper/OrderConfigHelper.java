/*
 * String keys naming the decoction-fee, diagnosis-fee and discount order entries.
 */
package com.welritor.rhealth.doctor.helper;

public class OrderConfigHelper {
    public static final String ORDER_DECOCTION_FEE = "order_0";
    public static final String ORDER_DIAGNOSIS_FEE = "order_1";
    public static final String ORDER_DISCOUNT = "order_-1";
}
