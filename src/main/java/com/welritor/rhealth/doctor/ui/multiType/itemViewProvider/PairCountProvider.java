/*
 * Shows a label-and-count row with add/subtract controls for each PairCountCategory, taking the
 * text, count, shouldZero flag and divider choice from the item on every bind. Each bound cell
 * gets its own forwarding AddSubDelegate, and every one of them funnels its events into the single
 * delegate held by the provider. The forwarder passes the number and the decAllIcon view through
 * unchanged but adds no item data, so the receiver cannot tell which row fired unless it tracks
 * that itself.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.PairCountCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.multiType.category.PairCountCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class PairCountProvider extends ItemViewProvider<PairCountCategory, Holder> {
    /**
     * Shared by all rows and may be null; each forwarding callback looks it up when the event
     * happens, so it can be set with setDelegate before or after rows are bound.
     */
    private AddSubView.AddSubDelegate delegate;
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PairCountCell cell = new PairCountCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final PairCountCategory pairCount) {
        final PairCountCell cell = (PairCountCell) holder.itemView;
        cell.setValue(pairCount.pairText, pairCount.pairCount);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        cell.setShouldZero(pairCount.shouldZero);
        cell.needDivider(pairCount.needDivider);
        // A new forwarder is attached on every bind, so a recycled cell reports to the provider's
        // current delegate.
        cell.setDelegate(new AddSubView.AddSubDelegate() {
            @Override
            public void onNumSelect() {
                if (PairCountProvider.this.delegate != null) {
                    PairCountProvider.this.delegate.onNumSelect();
                }
            }

            @Override
            public void onNumberChanged(int number) {
                if (PairCountProvider.this.delegate != null) {
                    PairCountProvider.this.delegate.onNumberChanged(number);
                }

            }

            @Override
            public void onNOAdd(int number, View decAllIcon) {
                if (PairCountProvider.this.delegate != null) {
                    PairCountProvider.this.delegate.onNOAdd(number, decAllIcon);
                }

            }

            @Override
            public void onNOSub(int number) {
                if (PairCountProvider.this.delegate != null) {
                    PairCountProvider.this.delegate.onNOSub(number);
                }

            }
        });
    }

    public void setDelegate(AddSubView.AddSubDelegate delegate) {
        this.delegate = delegate;
    }
}
