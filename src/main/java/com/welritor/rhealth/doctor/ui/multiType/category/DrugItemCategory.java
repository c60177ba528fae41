/*
 * List item that wraps one ShoppingCartDataEntity with a pairCount and a needDivider flag. The
 * constructor stores the entity reference itself, so later changes to that entity show through
 * this item.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;

public class DrugItemCategory {
    public @NonNull
    ShoppingCartDataEntity dataEntity;
    public @NonNull int pairCount;
    public @NonNull boolean needDivider;

    public DrugItemCategory(@NonNull ShoppingCartDataEntity dataEntity, @NonNull int pairCount, @NonNull boolean needDivider) {
        this.dataEntity = dataEntity;
        this.pairCount = pairCount;
        this.needDivider = needDivider;
    }
}
