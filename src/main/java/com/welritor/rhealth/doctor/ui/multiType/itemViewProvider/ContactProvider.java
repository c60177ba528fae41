/*
 * Renders a ContactCategory as a selectable contact row: a ListSelectCell wrapping a
 * PatientItemCell that shows the contact's name and phone. Two independent callbacks are exposed.
 * onClickListener handles taps on the row body and onActionTextClickListener handles taps on the
 * cell's action text, and each is given the row's position at tap time. Because the group button
 * is always turned off and the action text is a fixed label, rows differ only in checked state,
 * name and phone.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.multiType.category.ContactCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class ContactProvider extends ItemViewProvider<ContactCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener = null;
    private OnActionTextClickListener onActionTextClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        ListSelectCell cell = new ListSelectCell(parent.getContext());
        PatientItemCell contentCell = new PatientItemCell(parent.getContext());

        cell.setContentView(contentCell);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull ContactCategory category) {
        final ListSelectCell itemView = (ListSelectCell) holder.itemView;
        itemView.setChecked(category.isChecked);
        itemView.setCursorWidth(AndroidUtilities.dp(4));
        final PatientItemCell cell = (PatientItemCell) itemView.getContentView();

        cell.setName(category.name);
        cell.setInfo(category.phone);
        cell.needGroupBtn(false);
        // This literal label is the same for every contact; nothing in ContactCategory changes it.
        cell.setActionText("重新选择");
        itemView.setBackgroundResource(R.drawable.list_selector_white_radius);
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (onClickListener != null) {
                            // The row-body tap takes its position from the inherited
                            // getPosition(holder), whereas the action-text tap below reads
                            // holder.getAdapterPosition directly.
                            onClickListener.onClick(cell, getPosition(holder));
                        }
                    }
                });
        // A plain View.OnClickListener is used here instead of the click stream. It is replaced on
        // each bind, so it always refers to the holder that was just bound.
        cell.setOnActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionTextClickListener != null) {
                    onActionTextClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Kept separate from setOnClickListener, so both listeners may be set at once. Each one is
     * null-checked before it is called.
     */
    public void setOnActionTextClickListener(OnActionTextClickListener actionTextClickListener) {
        this.onActionTextClickListener = actionTextClickListener;
    }

    /**
     * Receives the view that fired the action-text click, not the PatientItemCell that is passed
     * to onClickListener.
     */
    public interface OnActionTextClickListener {
        void onClick(View view, int position);
    }
}
