package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.DraftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drafts grouped by their last update: 0 today, 1 this month, 2 earlier.
 */
public class DraftGroupMode {
    private final List<List<DraftEntity>> groups = new ArrayList<>();

    public void bindDate(List<DraftEntity> drafts) {
        groups.clear();
        for (int i = 0; i < TimeGroups.TITLES.length; i++) {
            groups.add(new ArrayList<DraftEntity>());
        }
        if (drafts != null) {
            for (DraftEntity draft : drafts) {
                groups.get(TimeGroups.groupOf(draft.getDraftUpdateTime())).add(draft);
            }
        }
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int group) {
        return groups.get(group).size();
    }

    public String getGroup(int group) {
        return TimeGroups.TITLES[group];
    }

    public CharSequence getGroupTitle(int group) {
        return TimeGroups.TITLES[group];
    }

    public DraftEntity getChild(int group, int child) {
        return groups.get(group).get(child);
    }
}
