/*
 * Pairs cart rows with a total price string. Both are stored as given, so the list is the caller's
 * own and any later change to it shows here.
 */
package com.welritor.rhealth.doctor.mode;

import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;

import java.util.List;

/**
 * A patient's cart rows with the order price the server computed for them.
 */
public class ShopCartMode {
    private final List<ShoppingCartDataEntity> cartDataList;
    private final String total;

    public ShopCartMode(List<ShoppingCartDataEntity> cartDataList, String total) {
        this.cartDataList = cartDataList;
        this.total = total;
    }

    public List<ShoppingCartDataEntity> getCartDataList() {
        return cartDataList;
    }

    public String getTotal() {
        return total;
    }
}
