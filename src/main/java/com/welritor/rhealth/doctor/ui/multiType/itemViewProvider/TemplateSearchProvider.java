/*
 * Lists template search results as SearchResultCell rows that show a drug's name and spec. Taps on
 * a row go to the provider's OnClickListener along with the tapped cell and its adapter position.
 * The listener is optional and is set through setOnClickListener.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.SearchResultCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TemplateDrogEntity;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * 选择模板中的搜索结果provider
 *
 */
public class TemplateSearchProvider extends ItemViewProvider<TemplateDrogEntity, Holder> implements BaseProvider {

    private OnClickListener onClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        SearchResultCell searchResultCell = new SearchResultCell(parent.getContext());
        // Width wraps content as well as height, so the row is only as wide as its content instead
        // of filling the list.
        searchResultCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(searchResultCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final TemplateDrogEntity item) {
        final SearchResultCell cell = (SearchResultCell) holder.itemView;
        // The background is reapplied on every bind, so a recycled cell always has it.
        cell.setBackgroundResource(R.drawable.list_selector_white);
        cell.setValue(item.getMedicinename(), item.getMedicinespec());
        RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Both the listener and the position are read when the tap arrives, so a listener
                // set after binding still applies, and a row removed since binding reports
                // RecyclerView.NO_POSITION (-1).
                if(onClickListener!=null){
                    onClickListener.onClick(cell, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
