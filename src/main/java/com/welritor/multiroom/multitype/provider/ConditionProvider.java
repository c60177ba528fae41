/*
 * Binds ConditionItem rows to ConditionCell views for the multitype RecyclerView adapter.
 */
package com.welritor.multiroom.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.multiroom.R;
import com.welritor.multiroom.cell.ConditionCell;
import com.welritor.multiroom.multitype.MultiTypeHolder;
import com.welritor.multiroom.multitype.model.ConditionItem;

import me.drakeet.multitype.ItemViewProvider;

public class ConditionProvider extends ItemViewProvider<ConditionItem, MultiTypeHolder> {
    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The cell is built in code rather than inflated. The layout params set here give it the
        // full parent width and a height that wraps its content, and the white list selector
        // drawable becomes its background.
        ConditionCell cell = new ConditionCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull ConditionItem conditionItem) {
        // The cast holds because onCreateViewHolder is the only place this provider makes holders,
        // and it always wraps a ConditionCell.
        ConditionCell shadowDividingCell = (ConditionCell) holder.itemView;
        shadowDividingCell.setValue(conditionItem.content);
    }
}
