/*
 * Flattens an order detail reply into public fields and splits its drug rows into two lists. Text
 * fields missing from orderinfo become "" and numeric ones become 0. The drug rows are parsed once
 * through OrderDrugModel and routed by their type, keeping reply order within each list.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An order's details (Drug.getOrderData): its info node and its drug list, where type 0 rows are
 * drugs and the others fees. createTime is in epoch seconds as sent; endTime (sent in seconds,
 * like saveOrder's EndTime) is kept in milliseconds, the unit its reader formats.
 */
public class OrderDetailEntity {
    public String orderId;
    public String orderNo;
    public String contactId;
    public String deliveryType;
    public String receiver;
    public String telephone;
    public String address;
    public String storeAddress;
    public String storeName;
    public String complaint;
    public String diagnose;
    public String advice;
    public long createTime;
    public long endTime;
    public int ifTrack;
    public BigDecimal payPrice;
    public List<OrderDrugModel> goodsListEntities = new ArrayList<>();
    public List<OrderDrugModel> feeList = new ArrayList<>();

    public OrderDetailEntity(JsonNode orderinfo, JsonNode druglist) {
        orderId = orderinfo.path("id").asText();
        orderNo = orderinfo.path("orderno").asText();
        contactId = orderinfo.path("contactid").asText();
        deliveryType = orderinfo.path("deliverytype").asText();
        receiver = orderinfo.path("receiver").asText();
        telephone = orderinfo.path("telephone").asText();
        address = orderinfo.path("address").asText();
        storeAddress = orderinfo.path("storeaddress").asText();
        storeName = orderinfo.path("storename").asText();
        complaint = orderinfo.path("chiefcomplaint").asText();
        diagnose = orderinfo.path("diagnose").asText();
        advice = orderinfo.path("note").asText();
        createTime = orderinfo.path("createdate").asLong();
        // Multiplied by 1000 as a long, so a sent value of 5 becomes 5000; a missing endtime stays
        // 0.
        endTime = orderinfo.path("endtime").asLong() * 1000L;
        ifTrack = orderinfo.path("iftrack").asInt();
        // asText("0") substitutes only for an absent or null node; a value that is present but not
        // a number makes BigDecimal throw NumberFormatException.
        payPrice = new BigDecimal(orderinfo.path("payprice").asText("0"));
        // An empty druglist leaves both lists empty.
        for (JsonNode node : druglist) {
            OrderDrugModel model = new OrderDrugModel(node);
            // A row with no type key reads as 0 and so lands among the drugs.
            if (model.getType() == 0) {
                goodsListEntities.add(model);
            } else {
                feeList.add(model);
            }
        }
    }
}
