/*
 * Builds an immutable address from one server JSON node; every field is final and has only a
 * getter. Being Serializable, it can be written out whole, as long as its fields are strings.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * A patient's delivery address.
 */
public class AddressMode implements Serializable {
    private final String addressId;
    private final String receiver;
    private final String contactPhone;
    private final String provinceName;
    private final String cityName;
    private final String regionName;
    private final String address;

    public AddressMode(JsonNode node) {
        // The key "id" becomes addressId. Absent keys give "" rather than null, because path never
        // returns null.
        addressId = node.path("id").asText();
        receiver = node.path("receiver").asText();
        contactPhone = node.path("contactphone").asText();
        provinceName = node.path("provincename").asText();
        cityName = node.path("cityname").asText();
        regionName = node.path("regionname").asText();
        address = node.path("address").asText();
    }

    public String getAddressId() {
        return addressId;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getAddress() {
        return address;
    }
}
