/*
 * Flattens groups and contacts into one position-indexed list for a browser view: group rows
 * first, with an optional null divider, then contact rows. putGroup inserts at the front of the
 * group list, while putGroups appends; clear resets both lists and the divider, so a rebuild
 * starts with clear.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a group browser: the child groups, a divider, the current group (the last group put),
 * then the group's contacts.
 */
public class ContactGroupMode {
    private final List<ContactGroupEntity> groups = new ArrayList<>();
    private final List<ContactEntity> contacts = new ArrayList<>();
    private boolean groupDivider;

    public void clear() {
        groups.clear();
        contacts.clear();
        groupDivider = false;
    }

    public void putGroups(List<ContactGroupEntity> list) {
        groups.addAll(list);
    }

    public void putGroup(ContactGroupEntity group) {
        groups.add(0, group);
    }

    public void putContacts(List<ContactEntity> list) {
        contacts.addAll(list);
    }

    public void removeContact(String contactId) {
        // Walks backwards, so removing an entry does not shift entries not yet checked. Every
        // contact with that id is removed.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            if (contactId.equals(contacts.get(i).getContactID())) {
                contacts.remove(i);
            }
        }
    }

    public void setGroupDivider(boolean groupDivider) {
        this.groupDivider = groupDivider;
    }

    public int groupSize() {
        return groups.size() + (groupDivider ? 1 : 0);
    }

    public int contactSize() {
        return contacts.size();
    }

    public int size() {
        return groupSize() + contactSize();
    }

    public Object getItem(int position) {
        int groupSize = groupSize();
        if (position < groupSize) {
            // With the divider on, the second-to-last group position is the null divider and the
            // last position shows the last group in the list. For example, with groups [A,B,C],
            // positions 0–3 give A, B, null, C, and contacts start at 4.
            if (groupDivider && position == groupSize - 2) {
                return null;
            }
            return groups.get(groupDivider && position == groupSize - 1 ? groups.size() - 1 : position);
        }
        return position < size() ? contacts.get(position - groupSize) : null;
    }
}
