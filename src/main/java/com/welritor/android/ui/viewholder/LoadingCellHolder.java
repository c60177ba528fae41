/*
 * Builds the list row that shows a LoadingCell: build creates the cell, gives it full-width,
 * content-height RecyclerView layout params, and wraps it in a holder whose cell field is the same
 * view as itemView.
 */
package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.cells.LoadingCell;

public class LoadingCellHolder extends RecyclerView.ViewHolder {

    /**
     * Same object as itemView, cast once in the constructor so binding code can use the cell
     * without casting.
     */
    public final LoadingCell cell;

    /**
     * Builds a loading row with layout params of its own.
     */
    public static LoadingCellHolder build(Context context, ViewGroup parent) {
        LoadingCell cell = new LoadingCell(context);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        // Full width, height fitted to the cell.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        return new LoadingCellHolder(cell);
    }

    LoadingCellHolder(View itemView) {
        super(itemView);
        this.cell = (LoadingCell) itemView;
    }
}
