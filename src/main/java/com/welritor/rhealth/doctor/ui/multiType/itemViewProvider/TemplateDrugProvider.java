/*
 * Shows the drugs of a template as DrugInfoCell rows, filling each with name, price, spec, large
 * picture and the count already bought. The cell's quantity controls and image taps are routed to
 * the DrugNumDelegate given at construction. Each callback carries the TemplateDrogEntity bound to
 * that row, so the receiver knows which drug the event belongs to. Rows reuse the ViewHolder type
 * from DrugEntityProvider.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.ui.cell.DrugInfoCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.fragment.DrugDetailDialog;
import com.welritor.rhealth.doctor.ui.multiType.category.TemplateDrogEntity;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 模板中的药品的provider
 *
 */
public class TemplateDrugProvider extends ItemViewProvider<TemplateDrogEntity, DrugEntityProvider.ViewHolder> {
    /**
     * Taken from the parent each time a holder is created and used to build the cell.
     */
    private Context context;
    private DrugDetailDialog detailDialog;
    private View.OnClickListener onClickListener;
    /**
     * Fixed at construction and may be null; every callback checks it, so with null all row
     * actions do nothing.
     */
    private DrugNumDelegate drugNumDelegate;

    public TemplateDrugProvider(DrugNumDelegate drugNumDelegate) {
        this.drugNumDelegate = drugNumDelegate;
    }

    @NonNull
    @Override
    protected DrugEntityProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        DrugInfoCell drugInfoCell = new DrugInfoCell(context);
        return new DrugEntityProvider.ViewHolder(drugInfoCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull DrugEntityProvider.ViewHolder holder, @NonNull final TemplateDrogEntity drugEntityCategory) {
        DrugInfoCell drugInfoCell = (DrugInfoCell) holder.itemView;
        drugInfoCell.setLayoutParams(LayoutHelper.createFrame(-1, -1.0f));
        drugInfoCell.setValue(drugEntityCategory.getMedicinename(), drugEntityCategory.getPrice(), drugEntityCategory.getMedicinespec(), drugEntityCategory.getPicBig(), drugEntityCategory.getBuyCount());
        // A fresh delegate is attached on each bind and captures this row's entity, so after a
        // cell is recycled its controls report the newly bound drug, not the one it showed before.
        drugInfoCell.setAddSubViewDelegate(new AddSubView.AddSubDelegate() {
            @Override
            public void onNumSelect() {
                if (drugNumDelegate != null) {
                    drugNumDelegate.onNumSelect(drugEntityCategory);
                }
            }

            @Override
            public void onNumberChanged(int number) {

            }

            @Override
            public void onNOAdd(int number, View decAllIcon) {
               // The decAllIcon view from the cell is passed through with the drug unchanged.
               if (drugNumDelegate != null) {
                   drugNumDelegate.addDrugToCar(drugEntityCategory, decAllIcon);
               }
            }

            @Override
            public void onNOSub(int number) {
                if (drugNumDelegate != null) {
                    drugNumDelegate.subDrugInCar(drugEntityCategory);
                }
            }
        });
        // Image taps follow the same pattern: the bound entity is captured here and handed to
        // onImageClick.
        drugInfoCell.setImageDelegate(new DrugInfoCell.ImageDelegate() {
            @Override
            public void cloudImageViewClick() {
                if (drugNumDelegate != null) {
                    drugNumDelegate.onImageClick(drugEntityCategory);
                }
            }
        });
    }


    /**
     * Implemented by the screen to act on one drug row: onNumSelect for number selection,
     * addDrugToCar and subDrugInCar for the add and subtract buttons, and onImageClick for the
     * picture.
     */
    public interface DrugNumDelegate {
        void onNumSelect(TemplateDrogEntity drugEntity);

        void addDrugToCar(TemplateDrogEntity drugEntity, View decAllIcon);

        void subDrugInCar(TemplateDrogEntity drugEntity);

        void onImageClick(TemplateDrogEntity drugEntity);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
