/*
 * Flattens a drug group list into menu rows, remembering which rows are section headers.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu of drug groups: a first row named by the title, then each upper group (type
 * other than 2) as a section header followed by its own groups. Groups whose upper group is not
 * in the list (one category's menu) follow the first row directly.
 */
public class DrugGroupMode {
    private final String sectionTitle;
    private final List<Object> drugGroups = new ArrayList<>();
    private final List<DrugGroupEntity> sections = new ArrayList<>();

    public DrugGroupMode(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Each call rebuilds both lists. The title row, with id "" and type 0, is always row 0, even
     * for a null list, and it is never a section.
     */
    public void bindData(List<DrugGroupEntity> groups) {
        drugGroups.clear();
        sections.clear();
        DrugGroupEntity first = new DrugGroupEntity();
        first.setId("");
        first.setMedKindName(sectionTitle);
        first.setType(0);
        drugGroups.add(first);
        if (groups == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (DrugGroupEntity group : groups) {
            ids.add(group.getId());
        }
        // Rows follow the input order. Each non-2 group is followed by its type-2 children, in
        // input order. A type-2 group whose upper id is missing from the list is added where it
        // stands. The scan is quadratic in the number of groups.
        for (DrugGroupEntity group : groups) {
            if (group.getType() == null || group.getType() != 2) {
                sections.add(group);
                drugGroups.add(group);
                for (DrugGroupEntity child : groups) {
                    if (child.getType() != null && child.getType() == 2 && group.getId().equals(child.getUpKindId())) {
                        drugGroups.add(child);
                    }
                }
            } else if (!ids.contains(group.getUpKindId())) {
                drugGroups.add(group);
            }
        }
    }

    public int size() {
        return drugGroups.size();
    }

    public boolean isSection(int position) {
        // Uses the groups' equals through contains, so the first row and children never count as
        // sections.
        return sections.contains(drugGroups.get(position));
    }

    public List<Object> getDrugGroups() {
        return drugGroups;
    }
}
