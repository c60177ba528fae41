/*
 * Shows a shopping-cart line from a DrugItemCategory in a DrugItemCell: name, spec, total quantity
 * and buy price. The divider and background are chosen per row from the category's needDivider
 * flag.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.ui.cell.DrugItemCell;
import com.welritor.rhealth.doctor.ui.multiType.category.DrugItemCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class DrugItemProvider extends ItemViewProvider<DrugItemCategory, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        DrugItemCell cell = new DrugItemCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull DrugItemCategory category) {
        DrugItemCell itemView = (DrugItemCell) holder.itemView;
        ShoppingCartDataEntity data = category.dataEntity;
        // The quantity shown is buyCount multiplied by pairCount. For example, a buy count of 2
        // with pairCount 3 is displayed as "6". The price string is getBuyPrice as is and is not
        // multiplied.
        itemView.setValue(data.getName(), data.getSpec(), String.valueOf(data.getBuyCount() * category.pairCount), "", String.valueOf(data.getBuyPrice()));
        itemView.setNeedDivider(category.needDivider);
        itemView.setClickable(true);
        // Rows with a divider use the plain selector. For example, needDivider false selects
        // list_selector_white_radius_bottom instead.
        itemView.setBackgroundResource(category.needDivider ? R.drawable.list_selector_white : R.drawable.list_selector_white_radius_bottom);
    }
}
