/*
 * Shows a VoiceInputCategory item as a VoiceInputCell wrapped inside a ListSelectCell. The wrapper
 * supplies checked state, cursor width, divider and background, and the inner cell shows text,
 * time and pressed state. Clicks on the inner cell go through RxViewAction.clickNoDouble to the
 * listener set through BaseProvider, together with the row's adapter position.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.cell.VoiceInputCell;
import com.welritor.rhealth.doctor.ui.multiType.category.VoiceInputCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class VoiceInputProvider extends ItemViewProvider<VoiceInputCategory, Holder> implements BaseProvider<VoiceInputCell> {
    /**
     * Null until setOnClickListener is called; clicks are dropped while it is null.
     */
    private OnClickListener<VoiceInputCell> onClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ListSelectCell rootView = new ListSelectCell(parent.getContext());
        VoiceInputCell voiceInputCell = new VoiceInputCell(parent.getContext());
        // The bind step later casts getContentView back to VoiceInputCell, so the wrapper must
        // hold this cell as its content.
        rootView.setContentView(voiceInputCell);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull VoiceInputCategory item) {
        ListSelectCell view = (ListSelectCell) holder.itemView;
        view.setChecked(item.isChecked);
        view.setCursorWidth(AndroidUtilities.dp(4));
        view.setNeedDivider(item.needDivider);
        view.setBackgroundResource(R.drawable.list_selector_white_radius);

        final VoiceInputCell cell = (VoiceInputCell) view.getContentView();
        cell.setText(item.text);
        cell.setTimeText(item.time);
        cell.setButtonPressed(item.pressed);
        // A new subscription is made on each bind. The position is read with getAdapterPosition
        // when the click happens rather than captured here, so it follows rows that moved after
        // binding.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    onClickListener.onClick(cell, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public void setOnClickListener(OnClickListener<VoiceInputCell> l) {
        this.onClickListener = l;
    }
}
