/*
 * Wraps a SectionCell in a RecyclerView holder. build is the only way to make one, since the
 * constructor is private. It gives the cell full-width, content-height layout params before
 * wrapping it.
 */
package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.cells.SectionCell;

public class SectionCellHolder extends RecyclerView.ViewHolder {

    public final SectionCell sectionCell;

    /**
     * The cell gets layout params of its own, full width and content height.
     */
    public static SectionCellHolder build(Context context, ViewGroup parent) {
        SectionCell cell = new SectionCell(context);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        return new SectionCellHolder(cell);
    }

    /**
     * Cast, not copied: sectionCell and itemView refer to the same view, and any view other than a
     * SectionCell makes the cast throw.
     */
    private SectionCellHolder(View itemView) {
        super(itemView);
        this.sectionCell = (SectionCell) itemView;
    }
}
