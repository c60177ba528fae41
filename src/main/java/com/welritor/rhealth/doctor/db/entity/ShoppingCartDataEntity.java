/*
 * Holds one shopping-cart line item: product, shop, quantity, unit price, owning member and
 * contact, and status. It is filled either from a JSON object through the JsonNode constructor, or
 * as a blank object from Builder that the setters then fill. Each field carries a Kryo binding to
 * the built-in serializer for its type. getSum derives the line total from quantity and price, and
 * hasPrimaryKey reports whether an id has been assigned.
 */
package com.welritor.rhealth.doctor.db.entity;

import com.esotericsoftware.kryo.serializers.DefaultSerializers;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

import java.math.BigDecimal;

public class ShoppingCartDataEntity implements IDBEntity {

    /**
     * Each binding names the Kryo DefaultSerializers entry for the field's declared type, so
     * changing a field's type means changing its binding to match.
     */
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String id;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String spec;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String name;
    @FieldSerializer.Bind(DefaultSerializers.IntSerializer.class)
    private int buyCount;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String code;
    /**
     * Text form of the JSON created value; the same key is also parsed into the numeric created
     * field below.
     */
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String createTime;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String detailDesc;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String goodsClassName;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String goodsGuid;
    /**
     * Boxed, so it stays null on a Builder-made entity until setGoodsPrice; getBuyPrice and getSum
     * unbox it.
     */
    @FieldSerializer.Bind(DefaultSerializers.DoubleSerializer.class)
    private Double goodsPrice;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String goodsURL;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String shopID;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String shopName;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String memberId;
    @FieldSerializer.Bind(DefaultSerializers.LongSerializer.class)
    private Long created;
    @FieldSerializer.Bind(DefaultSerializers.LongSerializer.class)
    private Long updated;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String contactID;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reached from outside only through Builder.build, which returns an entity with every field at
     * its default.
     */
    private ShoppingCartDataEntity() {
    }

    /**
     * Returns goodsURL, which the JSON constructor fills from goodsurlsmall.
     */
    public String getIcon() {
        return goodsURL;
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * Unboxes goodsPrice, so a price must have been set first, either from JSON or through
     * setGoodsPrice.
     */
    public double getBuyPrice() {
        return goodsPrice;
    }

    /**
     * Returns the entry id, not goodsGuid; getGoodsGuid gives the product identifier.
     */
    public String getGuid() {
        return id;
    }

    /**
     * Unboxes created, so a Builder-made entity needs setCreated first; getUpdated below has the
     * same rule for updated.
     */
    public long getCrated() {
        return created;
    }

    public long getUpdated() {
        return updated;
    }

    public String getShopID() {
        return shopID;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Multiplies in double before wrapping the result. For example, buyCount 2 and goodsPrice 12.5
     * give 25.0 and so a BigDecimal of 25. The BigDecimal carries the double's exact binary value.
     */
    public BigDecimal getSum() {
        return new BigDecimal(buyCount * goodsPrice);
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    /**
     * Every key read here must be present, because JsonNode.get returns null for an absent key and
     * the chained call would then throw. Non-matching values become text, or the default 0 for the
     * numeric reads, rather than failing.
     */
    public ShoppingCartDataEntity(JsonNode jsonNode) {
        this.id = jsonNode.get("id").asText();
        this.spec = jsonNode.get("spec").asText();
        this.name = jsonNode.get("goodsname").asText();
        this.buyCount = jsonNode.get("buycount").asInt();
        this.code = jsonNode.get("code").asText();
        // The created key is read twice: as text here, and as a long further down, where asLong
        // falls back to 0 if the text is not numeric.
        this.createTime = jsonNode.get("created").asText();
        this.detailDesc = jsonNode.get("detaildescription").asText();
        this.goodsClassName = jsonNode.get("goodsclassname").asText();
        this.goodsGuid = jsonNode.get("goodsguid").asText();
        this.goodsPrice = jsonNode.get("goodsprice").asDouble(0);
        this.goodsURL = jsonNode.get("goodsurlsmall").asText();
        this.shopID = jsonNode.get("shopid").asText();
        this.shopName = jsonNode.get("shopname").asText();
        this.memberId = jsonNode.get("memberid").asText();
        this.created = jsonNode.get("created").asLong(0);
        this.updated = jsonNode.get("updated").asLong(0);
        this.contactID = jsonNode.get("contactid").asText();
        this.status = jsonNode.get("status").asText();
    }

    public void updateCount(int count) {
        this.buyCount = count;
    }

    public String getGoodsGuid() {
        return goodsGuid;
    }

    @Override
    public boolean hasPrimaryKey() {
        // True for every JSON-built entity, since asText never yields null; a Builder-made entity
        // needs setId first.
        return this.id != null;
    }

    /**
     * Takes no values, so callers fill the blank entity through the setters after build.
     */
    public static class Builder {

        public ShoppingCartDataEntity build() {
            return new ShoppingCartDataEntity();
        }
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setGoodsPrice(Double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGoodsClassName(String goodsClassName) {
        this.goodsClassName = goodsClassName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public void setGoodsURL(String goodsURL) {
        this.goodsURL = goodsURL;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsGuid(String goodsGuid) {
        this.goodsGuid = goodsGuid;
    }
}
