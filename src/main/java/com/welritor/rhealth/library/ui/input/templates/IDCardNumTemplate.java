/*
 * Value template that limits keys to digits, x and X, under the ID card type code.
 */
package com.welritor.rhealth.library.ui.input.templates;

public class IDCardNumTemplate extends ValueTemplate {
    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_VALUE_ID_CARD;
    }

    @Override
    public String getDigits() {
        return "1234567890xX";
    }
}
