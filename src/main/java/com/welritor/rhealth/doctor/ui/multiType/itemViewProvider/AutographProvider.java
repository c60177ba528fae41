/*
 * Shows an AutographCategory, an info text plus an image URI, in an AutographCell with a
 * bottom-rounded background. The provider has no click handling and no state of its own.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.AutographCell;
import com.welritor.rhealth.doctor.ui.multiType.category.AutographCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class AutographProvider extends ItemViewProvider<AutographCategory, Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        AutographCell cell = new AutographCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AutographCategory category) {
        AutographCell itemView = (AutographCell) holder.itemView;
        // The background, info and image are all re-applied on every bind, so a recycled cell
        // never keeps the previous row's text or picture.
        itemView.setBackgroundResource(R.drawable.bottom_radius_background);
        itemView.setInfo(category.info);
        itemView.setImageUri(category.autographUri);
    }
}
