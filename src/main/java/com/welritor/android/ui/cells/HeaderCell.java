/*
 * Adds nothing to the xsupport HeaderCell and only forwards the Context to its constructor.
 */
package com.welritor.android.ui.cells;

import android.content.Context;

/**
 * The framework's name for the section header of xsupport.
 */
public class HeaderCell extends com.welritor.xsupport.ui.cell.HeaderCell {

    public HeaderCell(Context context) {
        super(context);
    }
}
