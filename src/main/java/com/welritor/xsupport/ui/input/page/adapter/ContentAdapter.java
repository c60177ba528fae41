/*
 * Adapter that hands row count, view types and binding to a BaseWorkShop and itself only maps view
 * type codes to cell classes. updateAdapter recounts the rows from the workshop and redraws.
 * onBindViewHolder lets the workshop fill each cell and gives it a delegate that forwards presses
 * to the base class's pressDelegate.
 */
package com.welritor.xsupport.ui.input.page.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

public class ContentAdapter extends ContentBaseAdapter {


    private BaseWorkShop inputWorkShop;

    private int rowCount;

    public ContentAdapter() {
    }

    @Override
    public void updateAdapter(BaseWorkShop inputWorkShop) {
        // The count restarts at 0 on every call. The current count goes in as the starting row,
        // and the number the workshop returns is added to it. With a null workshop the count stays
        // 0, so the list empties.
        rowCount = 0;
        this.inputWorkShop = inputWorkShop;
        if (this.inputWorkShop != null) {
            rowCount += this.inputWorkShop.updateAdapter(rowCount);
        }
        // Notifies even when there is no workshop, so rows left over from an earlier workshop are
        // cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // Returns -1 when there is no workshop or the workshop reports -1 for the row.
        // onCreateViewHolder sends -1 to its default branch, a TextDetailCell.
        if (inputWorkShop != null) {
            int type;
            if ((type = inputWorkShop.getRowViewType(i)) != -1) {
                return type;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Several codes share a cell class: 109, 110 and unknown codes give TextDetailCell, and
        // the long group below gives TextValueCell. Each cell is full width (-1, MATCH_PARENT) and
        // as tall as its content (-2, WRAP_CONTENT).
        switch (viewType) {
            case 110:
            case 109:
                view = new TextDetailCell(viewGroup.getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(view);
            case 102:
                view = new TextCheckCaptionCell(viewGroup.getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(view);
            case 103:
            case 111:
            case 104:
            case 108:
            case 107:
            case 112:
            case 113:
            case 114:
            case 115:
            case 117:
                view = new TextValueCell(viewGroup.getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(view);
            // Fixed 16dp spacer with no background colour set, so the page background shows
            // through, unlike the white cells.
            case 106:
                view = new EmptyCell(viewGroup.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                ((EmptyCell) view).setHeight(AndroidUtilities.dp(16));
                return new Holder(view);
            case 101:
                view = new HeaderCell(viewGroup.getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(view);

            default:
                view = new TextDetailCell(viewGroup.getContext());
                view.setBackgroundColor(Color.WHITE);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (inputWorkShop != null) {
            // A new delegate is built on each bind, and it reads pressDelegate only when a press
            // happens. A delegate set after binding therefore still receives presses.
            inputWorkShop.onBindViewHolder(viewHolder, i, new BaseWorkShop.Delegate() {
                @Override
                public void onCellPressed(BaseInputTemplate template) {
                    if (pressDelegate != null) {
                        pressDelegate.onCellPressed(template);
                    }
                }

                @Override
                public void onCellDoublePressed(BaseInputTemplate template) {
                    if (pressDelegate != null) {
                        pressDelegate.onCellDoublePressed(template);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    /**
     * Bare holder; the workshop does the binding against itemView directly.
     */
    private class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
