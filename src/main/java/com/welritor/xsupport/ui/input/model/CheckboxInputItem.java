/*
 * Boolean input item of type 102 that may hold a pair of captions.
 */
package com.welritor.xsupport.ui.input.model;

import android.util.Pair;

public class CheckboxInputItem extends InputItem {
    private Pair<String, String> captions;

    public CheckboxInputItem(String key) {
        super(key, 102);
    }

    public Pair<String, String> getCaptions() {
        return captions;
    }

    /**
     * Splits on commas and keeps the pair only for exactly two parts: "Yes,No" is kept, while
     * "A,B,C" leaves the captions unchanged.
     */
    public void setCaptions(String captions) {
        String[] captionArray = captions.split(",");
        if (captionArray.length == 2) {
            this.captions = new Pair<>(captionArray[0], captionArray[1]);
        }
    }
}
