/*
 * Wraps ImageSpan, passing the drawable and the ImageSpan vertical alignment constant straight
 * through.
 */
package com.welritor.android.ui.Components;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span built from a drawn label.
 */
public class XImageSpan extends ImageSpan {

    public XImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
