/*
 * Wraps a ShadowSectionCell in a holder. Unlike the other holders here, build sets no layout
 * params, so sizing is left to the cell or to the list's defaults.
 */
package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welritor.android.ui.cells.ShadowSectionCell;

public class ShadowSectionCellHolder extends RecyclerView.ViewHolder {

    public final ShadowSectionCell cell;

    public static ShadowSectionCellHolder build(Context context) {
        ShadowSectionCell cell = new ShadowSectionCell(context);
        return new ShadowSectionCellHolder(cell);
    }

    ShadowSectionCellHolder(View itemView) {
        super(itemView);
        this.cell = (ShadowSectionCell) itemView;
    }
}
