/*
 * Holds one order summary: an id, the contact name, the order number, create and update times, a
 * type and a status text. It is filled from JSON or through setters; there is no builder. The
 * order id serves as the primary key.
 */
package com.welritor.rhealth.doctor.db.entity;

import android.text.SpannableString;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

public class OrderEntity implements Cloneable,IDBEntity {
    private String orderID;
    private String contactName;
    /**
     * Neither constructor fills this field; it is set only through setNameSS.
     */
    private SpannableString nameSS;
    private String orderNum;
    private Long createTime;
    private Long updateTime;
    private Integer type;
    private String orderStatusText;



    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public OrderEntity(){

    }

    public SpannableString getNameSS() {
        return nameSS;
    }

    public void setNameSS(SpannableString nameSS) {
        this.nameSS = nameSS;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    /**
     * Every key is required, since get returns null for a missing key and the conversion call then
     * throws. The time fields come from "createdate" and "updated". The status text comes from
     * "orderstatusstr". Non-numeric time or type values read as 0.
     */
    public OrderEntity(JsonNode data){

        this.orderID = data.get("id").asText();
        this.contactName = data.get("contactname").asText();
        this.createTime = data.get("createdate").asLong();
        this.updateTime = data.get("updated").asLong();
        this.orderNum = data.get("orderno").asText();
        this.type = data.get("type").asInt();
        this.orderStatusText=data.get("orderstatusstr").asText();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean hasPrimaryKey() {
        // An order made with the no-argument constructor has no key until setOrderID is called.
        return orderID != null;
    }
}
