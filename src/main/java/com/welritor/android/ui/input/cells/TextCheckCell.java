/*
 * Forwards only its Context to the xsupport TextCheckCaptionCell and adds no behaviour of its own.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;

/**
 * A form row with a switch: the caption-and-switch cell of xsupport.
 */
public class TextCheckCell extends com.welritor.xsupport.ui.cell.TextCheckCaptionCell {

    public TextCheckCell(Context context) {
        super(context);
    }
}
