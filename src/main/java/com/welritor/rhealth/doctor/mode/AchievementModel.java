/*
 * Parses the statistics node into two lists of Item, each holding a name and a price as text.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's prescription statistics for today and this month, as name/amount items.
 */
public class AchievementModel {
    public List<Item> today = new ArrayList<>();
    public List<Item> month = new ArrayList<>();

    public AchievementModel() {
    }

    public AchievementModel(JsonNode data) {
        // A missing "today" or "month" key yields a missing node, which iterates as empty, so that
        // list stays empty rather than failing.
        for (JsonNode item : data.path("today")) {
            today.add(new Item(item));
        }
        for (JsonNode item : data.path("month")) {
            month.add(new Item(item));
        }
    }

    public static class Item {
        private final String name;
        private final String price;

        Item(JsonNode node) {
            name = node.path("name").asText();
            price = node.path("price").asText();
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
