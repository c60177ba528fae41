/*
 * Item carrying only a final text that is fixed at construction.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

public class EmptyItem {

    public final CharSequence text;

    public EmptyItem(CharSequence text) {
        this.text = text;
    }
}
