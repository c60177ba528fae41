/*
 * Inherits all of TextSettingsCell unchanged; only the constructor is passed through.
 */
package com.welritor.android.ui.cells;

import android.content.Context;

/**
 * A list row of text, laid out as a settings row.
 */
public class TextCell extends TextSettingsCell {

    public TextCell(Context context) {
        super(context);
    }
}
