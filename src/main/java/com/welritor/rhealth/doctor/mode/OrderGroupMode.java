package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders grouped by creation time: 0 today, 1 this month, 2 earlier.
 */
public class OrderGroupMode {
    private final List<List<OrderEntity>> groups = new ArrayList<>();

    public void bindDate(List<OrderEntity> orders) {
        groups.clear();
        for (int i = 0; i < TimeGroups.TITLES.length; i++) {
            groups.add(new ArrayList<OrderEntity>());
        }
        if (orders != null) {
            for (OrderEntity order : orders) {
                groups.get(TimeGroups.groupOf(order.getCreateTime())).add(order);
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

    public OrderEntity getChild(int group, int child) {
        return groups.get(group).get(child);
    }
}
