/*
 * Renders each DividerItem as a full-width ShadowDividingCell. The item carries no data, so
 * binding changes nothing on the cell.
 */
package com.welritor.multiroom.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.multiroom.cell.ShadowDividingCell;
import com.welritor.multiroom.multitype.MultiTypeHolder;
import com.welritor.multiroom.multitype.model.DividerItem;

import me.drakeet.multitype.ItemViewProvider;

public class DividerProvider extends ItemViewProvider<DividerItem, MultiTypeHolder> {


    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Unlike the other providers, this one sets no background, so the cell keeps its own look.
        // Its width matches the parent and its height wraps its content.
        ShadowDividingCell cell = new ShadowDividingCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MultiTypeHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull DividerItem dividerItem) {
        ShadowDividingCell shadowDividingCell = (ShadowDividingCell) holder.itemView;
    }
}
