/*
 * Draws UserInfoItem rows with the same InquisitionItemCell used for consultations, passing the
 * avatar URL, name and time straight through with no formatting.
 */
package com.welritor.multiroom.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.multiroom.R;
import com.welritor.multiroom.cell.InquisitionItemCell;
import com.welritor.multiroom.multitype.MultiTypeHolder;
import com.welritor.multiroom.multitype.model.UserInfoItem;

import me.drakeet.multitype.ItemViewProvider;

//用户信息;
public class UserInfoProvider extends ItemViewProvider<UserInfoItem, MultiTypeHolder> {

    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Built in code with full width, a height that wraps its content and the white list
        // selector as background, the same as the other providers.
        InquisitionItemCell cell = new InquisitionItemCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull UserInfoItem userInfoItem) {
        InquisitionItemCell shadowDividingCell = (InquisitionItemCell) holder.itemView;
        // Passes false as the final flag where InquisitionProvider passes true, and this provider
        // attaches no click handler to the row.
        shadowDividingCell.setValue(userInfoItem.avatarUrl, userInfoItem.userName, userInfoItem.inquisitionTime, false);
    }
}
