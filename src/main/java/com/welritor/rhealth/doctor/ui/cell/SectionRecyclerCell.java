/*
 * Shows a single-line title above a horizontal RecyclerView of TitleValueCardCell cards, one card
 * per item. bindData hands the list to the inner adapter, which copies it, sets each card's name
 * and currency-prefixed price, and gives the first and last cards wider outer margins. A click on
 * a card goes to the listener stored on the outer cell, together with the card's current adapter
 * position.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.mode.AchievementModel;
import com.welritor.rhealth.library.ui.Holder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SectionRecyclerCell extends LinearLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Created once in init. The adapter is a non-static inner class, so it can read
     * onItemClickListener and getContext from this cell.
     */
    private MyAdapter adapter;
    /**
     * Read when a click fires, not when an item is bound, so a listener set after binding still
     * receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public SectionRecyclerCell(Context context) {
        super(context);
        init(context);
    }

    public SectionRecyclerCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionRecyclerCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        // Long titles are cut at the end with an ellipsis instead of wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        recyclerView = new RecyclerView(context);
        // Passing false keeps the items in left-to-right order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void bindData(List<AchievementModel.Item> list) {
        adapter.bindData(list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class MyAdapter extends RecyclerView.Adapter<Holder> {
        /**
         * The adapter's own copy; bindData does not hold on to the caller's list.
         */
        private List<AchievementModel.Item> items = new ArrayList<>();

        public void bindData(List<AchievementModel.Item> list) {
            items.clear();
            // A null or empty list leaves the adapter empty, so the row shows no cards.
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            // Every bind triggers a full refresh of the row.
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TitleValueCardCell cell = new TitleValueCardCell(getContext());
            // The layout params are created here so onBindViewHolder can cast them and set margins
            // for each position.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(cell);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final TitleValueCardCell cell = (TitleValueCardCell) holder.itemView;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cell.getLayoutParams();
            // Holders are reused for different positions, so all four margins are set on every
            // bind. With three items, position 0 gets 16dp left and 8dp right, position 1 gets 8dp
            // on both sides, and position 2 gets 8dp left and 16dp right. A single item matches
            // position 0 first, so it gets 16dp left and 8dp right.
            if (position == 0) {
                layoutParams.setMargins(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            } else {
                layoutParams.setMargins(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            }
            final AchievementModel.Item item = items.get(position);
            cell.setTitle(item.getName());
            // The price is appended after the currency sign exactly as getPrice returns it.
            cell.setValue("￥" + item.getPrice());
            cell.setBackgroundResource(R.drawable.radius_selector);

            RxViewAction.clickNoDouble(cell)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (onItemClickListener != null) {
                                // getAdapterPosition is read when the click fires, so the reported
                                // index follows any shifts since the card was bound.
                                onItemClickListener.onClick(cell, holder.getAdapterPosition());
                            }
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnItemClickListener {
        void onClick(TitleValueCardCell cell, int position);
    }
}
