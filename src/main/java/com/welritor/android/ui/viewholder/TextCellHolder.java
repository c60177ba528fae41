/*
 * Builds a tappable text row. build puts the list_selector drawable on the TextCell as its
 * foreground, so touch feedback is drawn over the content. It then gives the cell full-width,
 * content-height params and wraps it.
 */
package com.welritor.android.ui.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.R;
import com.welritor.android.ui.cells.TextCell;

public class TextCellHolder extends RecyclerView.ViewHolder {

    public final TextCell cell;

    public static TextCellHolder build(Context context, ViewGroup parent) {
        TextCell cell = new TextCell(context);
        // Above API 21 the drawable comes from Context.getDrawable; on other versions it comes
        // from Resources.getDrawable, which older releases also provide.
        if (Build.VERSION.SDK_INT > 21) {
            cell.setForeground(context.getDrawable(R.drawable.list_selector));
        } else {
            cell.setForeground(context.getResources().getDrawable(R.drawable.list_selector));
        }
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        return new TextCellHolder(cell);
    }

    TextCellHolder(View itemView) {
        super(itemView);
        this.cell = (TextCell) itemView;
    }
}
