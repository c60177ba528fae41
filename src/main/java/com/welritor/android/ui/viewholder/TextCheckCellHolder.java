/*
 * Builds a list row for a TextCheckCell in the same steps as the text row. It sets a list_selector
 * foreground for touch feedback, then full-width, content-height RecyclerView params. It then
 * wraps the cell in a holder whose cell field is the itemView cast to TextCheckCell.
 */
package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.R;
import com.welritor.android.ui.cells.TextCheckCell;

public class TextCheckCellHolder extends RecyclerView.ViewHolder {

    public final TextCheckCell cell;

    /**
     * Same setup as the text holder: selector foreground, then full width and content height.
     */
    public static TextCheckCellHolder build(Context context, ViewGroup parent) {
        TextCheckCell cell = new TextCheckCell(context);
        // Versions above 21 load the drawable through Context.getDrawable, and the rest through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT > 21) {
            cell.setForeground(context.getDrawable(R.drawable.list_selector));
        } else {
            cell.setForeground(context.getResources().getDrawable(R.drawable.list_selector));
        }
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        return new TextCheckCellHolder(cell);
    }

    /**
     * Any view other than a TextCheckCell makes this cast throw ClassCastException.
     */
    TextCheckCellHolder(View itemView) {
        super(itemView);
        this.cell = (TextCheckCell) itemView;
    }
}
