/*
 * Inserts a full-width SectionDividerCell row for each DividerCategory. The category carries
 * nothing the view reads.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.multiType.category.DividerCategory;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

import me.drakeet.multitype.ItemViewProvider;

public class DividerProvider extends ItemViewProvider<DividerCategory, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        SectionDividerCell cell = new SectionDividerCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull DividerCategory category) {

    }
}
