/*
 * Subclasses the library's MaterialEditText, passing each constructor straight to it.
 */
package com.welritor.android.ui.Components.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's name for the rengwuxian MaterialEditText.
 */
public class MaterialEditText extends com.rengwuxian.materialedittext.MaterialEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML, with attrs carrying the declared attributes.
     */
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
