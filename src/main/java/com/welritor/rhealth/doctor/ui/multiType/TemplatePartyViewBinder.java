/*
 * Binds TemplateParty items to TemplatePartyCell rows. Each bind fills the cell with the item's
 * title, its time and its getList text. It wires both a long press and a click to the single
 * listenerLong, passing the item's guid to onItemViewLongClick or to onItemClick.
 */
package com.welritor.rhealth.doctor.ui.multiType;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.ui.cell.TemplatePartyCell;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class TemplatePartyViewBinder extends ItemViewProvider<TemplateParty, TemplatePartyViewBinder.ViewHolder> {
    /**
     * Must be set through setListenerLong before a row is pressed, because both handlers call it
     * without a null check.
     */
    public OnItemViewLongClickListener listenerLong;

    public void setListenerLong(OnItemViewLongClickListener listenerLong) {
        this.listenerLong = listenerLong;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TemplatePartyCell cell = new TemplatePartyCell(parent.getContext());
        return new ViewHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final TemplateParty templateParty) {
        String list = templateParty.getList();

        holder.cell.setValue(templateParty.title, templateParty.time, list, true);
        holder.cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listenerLong.onItemViewLongClick(templateParty.getGuid());
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click for it.
                return true;
            }
        });
        RxViewAction.clickNoDouble(holder.cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listenerLong.onItemClick(templateParty.getGuid());
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TemplatePartyCell cell;

        ViewHolder(View view) {
            super(view);
            // The cast holds because onCreateViewHolder creates only TemplatePartyCell views.
            cell = (TemplatePartyCell) view;
        }
    }

    public interface OnItemViewLongClickListener {
        void onItemViewLongClick(String guid);

        void onItemClick(String guid);
    }

}
