package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.cells.HeaderCell;

public class HeaderCellHolder extends RecyclerView.ViewHolder {

    public final HeaderCell cell;

    /**
     * Creates the cell and wraps it in a row of its own layout params.
     */
    public static HeaderCellHolder build(Context context, ViewGroup parent) {
        HeaderCell cell = new HeaderCell(context);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        // The row spans the list width and sizes its height to content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        return new HeaderCellHolder(cell);
    }

    HeaderCellHolder(View itemView) {
        super(itemView);
        this.cell = (HeaderCell) itemView;
    }
}
