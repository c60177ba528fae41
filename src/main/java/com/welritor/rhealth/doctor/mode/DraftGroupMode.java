/*
 * Tells TimeGroupMode to group each draft by getDraftUpdateTime.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.DraftEntity;

/**
 * Drafts grouped by the time they were last saved: 0 today, 1 this month, 2 earlier.
 */
public class DraftGroupMode extends TimeGroupMode<DraftEntity> {
    @Override
    protected Long timeOf(DraftEntity item) {
        return item.getDraftUpdateTime();
    }
}
