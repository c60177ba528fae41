/*
 * Selection item that names where its choices come from; type 109 allows picking several choices,
 * and any other type a single one.
 */
package com.welritor.xsupport.ui.input.model;

public class LookupInputItem extends InputItem {

    private String lookupSource;
    private boolean isMultiple;

    public LookupInputItem(String key) {
        this(key, 108);
    }

    public LookupInputItem(String key, int inputType) {
        super(key, inputType);
        isMultiple = inputType == 109;
    }

    public String getLookupSource() {
        return lookupSource;
    }

    public void setLookupSource(String lookupSource) {
        this.lookupSource = lookupSource;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    /**
     * Overrides the flag that the constructor derived from the type code.
     */
    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }
}
