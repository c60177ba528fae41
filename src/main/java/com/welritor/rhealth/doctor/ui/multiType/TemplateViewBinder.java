/*
 * Binds Template items to TemplateCell rows that show titleName. A click on a row is reported to
 * OnItemViewClickListener with that template's guid. The listener is supplied separately through
 * setListener after construction.
 */
package com.welritor.rhealth.doctor.ui.multiType;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.ui.cell.TemplateCell;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class TemplateViewBinder extends ItemViewProvider<Template, TemplateViewBinder.ViewHolder> {
    /**
     * Must be set before any row is clicked, because the click action calls it without a null
     * check.
     */
    public OnItemViewClickListener listener;
    private Context context;

    public void setListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    public TemplateViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TemplateCell cell = new TemplateCell(parent.getContext());
        return new ViewHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Template template) {
        holder.cell.setValue(template.titleName, true);
        // The action captures the template from this bind, so a click reports the guid of the item
        // bound at that time.
        RxViewAction.clickNoDouble(holder.cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onItemViewClick(template.guid);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TemplateCell cell;

        ViewHolder(View view) {
            super(view);
            // Holds because onCreateViewHolder creates only TemplateCell views.
            cell = (TemplateCell) view;
        }
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(String guid);
    }
}
