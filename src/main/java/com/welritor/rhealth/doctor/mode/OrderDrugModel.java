/*
 * Reads one drug-list row from JSON into immutable fields; OrderDetailEntity uses type to sort
 * rows into drugs and fees.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One row of an order's drug list: a drug (type 0) or a fee.
 */
public class OrderDrugModel {
    private final String name;
    private final String spec;
    private final String price;
    private final int buyCount;
    private final String goodsImg;
    private final int type;

    public OrderDrugModel(JsonNode node) {
        name = node.path("name").asText();
        spec = node.path("spec").asText();
        // Price stays text. An absent or null price reads as "0", while the other absent text
        // fields read as "".
        price = node.path("price").asText("0");
        // Absent buycount and absent type both read as 0.
        buyCount = node.path("buycount").asInt();
        goodsImg = node.path("goodsimg").asText();
        type = node.path("type").asInt();
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public String getPrice() {
        return price;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public int getType() {
        return type;
    }
}
