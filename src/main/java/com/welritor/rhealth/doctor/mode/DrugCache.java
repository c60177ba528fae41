/*
 * Accumulates drug pages for one group in arrival order, with the index of the last page taken.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.DrugEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drug pages (from 0) loaded so far for one group; getPageIndex is the last page loaded.
 */
public class DrugCache {
    private final List<DrugEntity> drugEntities = new ArrayList<>();
    private int pageIndex = 0;
    private boolean loaded = false;

    public void addCache(int page, List<DrugEntity> entities) {
        // The first page is always taken; after that, only a higher page number is. Adding 0, 1
        // and then 1 again keeps two pages, while adding 0 and then 3 skips straight to 3.
        if (!loaded || page > pageIndex) {
            pageIndex = page;
            loaded = true;
            drugEntities.addAll(entities);
        }
    }

    public List<DrugEntity> getDrugEntities() {
        return drugEntities;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean hasData() {
        return loaded;
    }
}
