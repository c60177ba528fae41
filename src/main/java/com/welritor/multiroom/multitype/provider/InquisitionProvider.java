/*
 * Lists consultation entries as InquisitionItemCell rows and opens InquisitionDetailsActivity for
 * the one tapped. Binding builds a title from the user name and date, and a body prefixed with
 * [病情描述]. It also attaches a click handler that sends the item's guid under the extra key
 * inquisition_details_id.
 */
package com.welritor.multiroom.multitype.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.multiroom.R;
import com.welritor.multiroom.activity.InquisitionDetailsActivity;
import com.welritor.multiroom.cell.InquisitionItemCell;
import com.welritor.multiroom.multitype.MultiTypeHolder;
import com.welritor.multiroom.multitype.model.InquisitionItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class InquisitionProvider extends ItemViewProvider<InquisitionItem, MultiTypeHolder> {

    /**
     * The context of the last parent seen in onCreateViewHolder; it is used both to build the
     * Intent and to start the activity.
     */
    private Context mContext;

    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        InquisitionItemCell cell = new InquisitionItemCell(parent.getContext());
        mContext = parent.getContext();
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull final InquisitionItem inquisitionItem) {
        InquisitionItemCell cell = (InquisitionItemCell) holder.itemView;
        // For userName "A" and createDate "d1" the title is "A d1"; a null field shows up as null
        // in the text.
        String name = String.format("%s %s", inquisitionItem.userName, inquisitionItem.createDate);
        String inquisitionContent = String.format("[病情描述]%s",inquisitionItem.content);
        cell.setValue(inquisitionItem.userAvatar, name, inquisitionContent, true);

        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Intent intent = new Intent(mContext, InquisitionDetailsActivity.class);
                // guid is the only item data passed, so the receiving screen must read it with
                // this same key string.
                intent.putExtra("inquisition_details_id", inquisitionItem.guid);
                mContext.startActivity(intent);
            }
        });
    }
}
