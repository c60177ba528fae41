/*
 * Shows drug entries of one type as a chip grid and lets the user set a dose for each through a
 * bottom dialog. setType must be called before the view is created, because it builds the adapter
 * that onCreateView attaches. Confirming a dose reorders the shared list: checked entries move to
 * the front, and checkedCount marks where the unchecked block begins, so the grid always shows
 * chosen drugs first.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.mode.DrugMode;
import com.welritor.rhealth.doctor.ui.adapter.RecyclerViewAdapter;
import com.welritor.rhealth.doctor.ui.cell.DrugCell;
import com.welritor.rhealth.doctor.ui.cell.InputDrugCountCell;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.cell.BottomAlertCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

public class DrugChooseFragment extends Fragment {

    private MyAdapter adapter;
    private int type;
    /**
     * Number of checked entries. Because checked entries are moved to the front, the first
     * checkedCount positions of drugModes are the checked ones.
     */
    private int checkedCount = 0;
    private Context context;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(-986896);

        RecyclerView recyclerView = new RecyclerView(context);
        // Chip layout with at most three items per row, each left-aligned through the gravity
        // resolver.
        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(context)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(3)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int i) {
                        return Gravity.LEFT;
                    }
                })
                .setOrientation(1)
                .setRowStrategy(1)
                .withLastRow(true)
                .build();
        recyclerView.setLayoutManager(layoutManager);
        // adapter comes from setType; it is null here if setType was not called first.
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return layout;
    }

    public void setType(int type) {
        this.type = type;
        adapter = new MyAdapter();
        adapter.bindData(getDrugs(type));
    }

    /**
     * Builds 60 entries. Types 0, 1 and 2 each pick a name prefix with a random suffix and a unit;
     * any other type leaves name and unit unset.
     */
    private List<DrugMode> getDrugs(int type) {
        List<DrugMode> modes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            DrugMode mode = new DrugMode();
            if (type == 0) {
                mode.setName("三七" + new Random().nextFloat());
                mode.setUnit("克");
            } else if (type == 1) {
                mode.setName("灵芝" + new Random().nextGaussian());
                mode.setUnit("钱");
            } else if (type == 2) {
                mode.setName("养生汤" + new Random().nextInt(1000));
                mode.setUnit("剂");
            }
            modes.add(mode);
        }
        return modes;
    }

    private class MyAdapter extends RecyclerViewAdapter {
        private List<DrugMode> drugModes = new ArrayList<>();

        /**
         * Copies the given entries into the adapter's own list. A null or empty argument just
         * clears it, and the grid is redrawn in both cases.
         */
        public void bindData(List<DrugMode> drugModes) {
            this.drugModes.clear();
            if (drugModes != null && drugModes.size() > 0) {
                this.drugModes.addAll(drugModes);
            }
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            DrugCell cell = new DrugCell(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(cell);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            DrugCell cell = (DrugCell) holder.itemView;
            final DrugMode drugMode = drugModes.get(position);
            cell.setText(drugMode.getName());
            cell.setChecked(drugMode.isChecked());
            cell.setCount(drugMode.getCount(), drugMode.getUnit());
            // Each click opens a dialog prefilled with the entry's current unit and count; the
            // positive button applies the entered count.
            RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    BottomAlertCell bottomAlertCell = new BottomAlertCell(context);
                    final InputDrugCountCell inputDrugCountCell = new InputDrugCountCell(context);
                    inputDrugCountCell.setUnit(drugMode.getUnit());
                    inputDrugCountCell.setCount(drugMode.getCount());
                    bottomAlertCell.setContentView(inputDrugCountCell);
                    bottomAlertCell.setTitle("剂量");
                    bottomAlertCell.setNegativeButton("取消", null);
                    bottomAlertCell.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A positive count checks the entry, raising checkedCount only if it
                            // was unchecked, and moves it to index 0. A zero or lower count
                            // unchecks it, lowering checkedCount only if it was checked, and
                            // reinserts it at index checkedCount, the first unchecked slot.
                            // Example: checked entries at 0..2 and the one at 1 is cleared;
                            // checkedCount becomes 2, the remaining checked two sit at 0..1, and
                            // it is inserted at 2.
                            int count = inputDrugCountCell.getCount();
                            drugMode.setCount(count);
                            if (count > 0) {
                                if (!drugMode.isChecked()) {
                                    checkedCount++;
                                }
                                drugMode.setChecked(true);
                                drugModes.remove(drugMode);
                                drugModes.add(0, drugMode);
                            } else {
                                if (drugMode.isChecked()) {
                                    checkedCount--;
                                }
                                drugMode.setChecked(false);
                                drugModes.remove(drugMode);
                                drugModes.add(checkedCount, drugMode);
                            }
                            // Positions shift after the move, so the whole list is redrawn rather
                            // than a single item.
                            notifyDataSetChanged();
                        }
                    });
                    bottomAlertCell.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return drugModes.size();
        }

    }
}
