/*
 * Supplies each order's creation time to TimeGroupMode, which does all of the bucketing, titles
 * and lookups.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.OrderEntity;

/**
 * Orders grouped by creation time: 0 today, 1 this month, 2 earlier.
 */
public class OrderGroupMode extends TimeGroupMode<OrderEntity> {
    @Override
    protected Long timeOf(OrderEntity item) {
        return item.getCreateTime();
    }
}
