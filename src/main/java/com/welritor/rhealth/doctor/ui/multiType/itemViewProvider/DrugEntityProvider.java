/*
 * Binds DrugEntity rows into DrugInfoCell views and forwards the cell's add, subtract,
 * number-select and image-tap events to a DrugNumDelegate supplied at construction. Each bind
 * installs fresh AddSubView and image delegates that capture the entity just bound, so a recycled
 * cell always reports the drug it currently shows. The delegate is null-checked on every call, so
 * a provider built with null still shows rows but ignores their events.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.ui.cell.DrugInfoCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.fragment.DrugDetailDialog;

import me.drakeet.multitype.ItemViewProvider;

public class DrugEntityProvider extends ItemViewProvider<DrugEntity, DrugEntityProvider.ViewHolder> {
    private DrugNumDelegate drugNumDelegate;//加减药品接口
    private View.OnClickListener onClickListener;
    private Context context;
    private DrugDetailDialog detailDialog;

    public DrugEntityProvider(DrugNumDelegate drugNumDelegate) {
        this.drugNumDelegate = drugNumDelegate;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // The context is overwritten with the latest parent's context each time a holder is
        // created.
        context = parent.getContext();
        DrugInfoCell cell = new DrugInfoCell(context);
        return new ViewHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final DrugEntity drugEntityCategory) {
        DrugInfoCell itemView = (DrugInfoCell) holder.itemView;
        // Layout params are applied on every bind rather than once in onCreateViewHolder.
        itemView.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));
        // Name, price, spec, large picture and buy count are read from the entity on each bind, so
        // the displayed count follows the entity's buyCount whenever the row is rebound.
        itemView.setValue(drugEntityCategory.getMedicinename(), drugEntityCategory.getPrice(), drugEntityCategory.getMedicinespec(), drugEntityCategory.getPicBig(), drugEntityCategory.getBuyCount());
        itemView.setAddSubViewDelegate(new AddSubView.AddSubDelegate() {
            @Override
            public void onNumSelect() {
                if (drugNumDelegate != null) {
                    drugNumDelegate.onNumSelect(drugEntityCategory);
                }
            }

            @Override
            public void onNOAdd(int i, View anim_image) {
                if (drugNumDelegate != null) {
                    drugNumDelegate.addDrugToCar(drugEntityCategory, anim_image);
                }
            }

            @Override
            public void onNOSub(int i) {
                if (drugNumDelegate != null) {
                    drugNumDelegate.subDrugInCar(drugEntityCategory);
                }
            }

            @Override
            public void onNumberChanged(int i) {

            }
        });
        itemView.setImageDelegate(new DrugInfoCell.ImageDelegate() {
            @Override
            public void cloudImageViewClick() {
                if (drugNumDelegate != null) {
                    drugNumDelegate.onImageClick(drugEntityCategory);
                }
            }
        });
    }

    /**
     * Plain holder with no fields of its own; the cell is reached through itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each method receives the DrugEntity that was bound to the row raising the event.
     */
    public interface DrugNumDelegate {
        void addDrugToCar(DrugEntity drugEntity, View anim_image);

        void subDrugInCar(DrugEntity drugEntity);

        void onImageClick(DrugEntity drugEntity);

        void onNumSelect(DrugEntity drugEntity);
    }
}
