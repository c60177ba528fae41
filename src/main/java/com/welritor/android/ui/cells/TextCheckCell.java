/*
 * Adds nothing to the xsupport TextCheckCaptionCell beyond forwarding the Context to its
 * constructor.
 */
package com.welritor.android.ui.cells;

import android.content.Context;

/**
 * A list row with a switch: the caption-and-switch cell of xsupport.
 */
public class TextCheckCell extends com.welritor.xsupport.ui.cell.TextCheckCaptionCell {

    public TextCheckCell(Context context) {
        super(context);
    }
}
