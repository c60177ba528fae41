/*
 * Holds one catalogue drug read from a server JSON node; the no-argument constructor and setters
 * also let code build or adjust one by hand. Every field except buyCount is kept as text, price
 * included, so any arithmetic needs a conversion first. Only buyCount, favourite, id, medicinename
 * and medicinespec have setters; the rest are set only from JSON.
 */
package com.welritor.rhealth.doctor.db.entity;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * A drug of the catalogue as the server lists it; not stored locally.
 */
public class DrugEntity implements Serializable {
    private String id;
    private String type;
    private String medicinename;
    private String medicinespec;
    private String price;
    private String picBig;
    private String picSmall;
    private String shopId;
    private int buyCount;
    private String favourite;

    public DrugEntity() {
    }

    /**
     * The JSON keys are all lower case, so some differ from the field names: picbig, picsmall,
     * shopid and buycount. path never returns null, so an absent key gives "" from asText and 0
     * from asInt instead of null or an exception.
     */
    public DrugEntity(JsonNode node) {
        this.id = node.path("id").asText();
        this.type = node.path("type").asText();
        this.medicinename = node.path("medicinename").asText();
        this.medicinespec = node.path("medicinespec").asText();
        this.price = node.path("price").asText();
        this.picBig = node.path("picbig").asText();
        this.picSmall = node.path("picsmall").asText();
        this.shopId = node.path("shopid").asText();
        this.buyCount = node.path("buycount").asInt();
        this.favourite = node.path("favourite").asText();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public String getMedicinespec() {
        return medicinespec;
    }

    public String getPrice() {
        return price;
    }

    public String getPicBig() {
        return picBig;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public String getShopId() {
        return shopId;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public void setMedicinespec(String medicinespec) {
        this.medicinespec = medicinespec;
    }
}
