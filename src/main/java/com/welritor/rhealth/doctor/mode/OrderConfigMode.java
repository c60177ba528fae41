/*
 * Parses the server's prescription fee options: two lists of DrugEntity rows for diagnosis and
 * decoction fees, the index of each list's default, and an array of discount labels. Every value
 * is read once in the constructor, but the getters return the live lists and array, not copies.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fees and discounts a prescription can take, with the indexes of the defaults.
 */
public class OrderConfigMode {
    private final List<DrugEntity> diagnosisList = new ArrayList<>();
    private final List<DrugEntity> decoctionList = new ArrayList<>();
    private final int defaultDiagnosis;
    private final int defaultDecoction;
    private final String[] discount;

    public OrderConfigMode(JsonNode node) {
        for (JsonNode item : node.path("diagnosis")) {
            diagnosisList.add(new DrugEntity(item));
        }
        for (JsonNode item : node.path("decoction")) {
            decoctionList.add(new DrugEntity(item));
        }
        // These are indexes into diagnosisList and decoctionList; a missing key yields 0, and
        // nothing checks that the index falls inside the list.
        defaultDiagnosis = node.path("defaultdiagnosis").asInt();
        defaultDecoction = node.path("defaultdecoction").asInt();
        JsonNode discounts = node.path("discount");
        // A missing "discount" key has size 0, which gives an empty array.
        discount = new String[discounts.size()];
        for (int i = 0; i < discount.length; i++) {
            discount[i] = discounts.get(i).asText();
        }
    }

    public List<DrugEntity> getDiagnosisList() {
        return diagnosisList;
    }

    public List<DrugEntity> getDecoctionList() {
        return decoctionList;
    }

    public int getDefaultDiagnosis() {
        return defaultDiagnosis;
    }

    public int getDefaultDecoction() {
        return defaultDecoction;
    }

    public String[] getDiscount() {
        return discount;
    }
}
