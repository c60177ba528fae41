/*
 * Reads a pharmacy's id, name and address from JSON into immutable fields, and absent keys become
 * "". Being Serializable, the chosen shop can be passed whole between screens.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * A pharmacy a prescription can be sent to or fetched from.
 */
public class ShopMode implements Serializable {
    private final String id;
    private final String name;
    private final String address;

    public ShopMode(JsonNode node) {
        id = node.path("id").asText();
        name = node.path("name").asText();
        address = node.path("address").asText();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
