/*
 * Parses a JSON array of history entries into Info objects, keeping the reply's order, and gives
 * indexed access to them. Each Info reads its label key/value pairs in order and builds its
 * OrderEntity from the "order" node.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's order history: each entry has its labels (0 the time in seconds, 1 the complaint)
 * and the order.
 */
public class OrderMode {
    private final List<Info> infos = new ArrayList<>();

    /**
     * A missing data node iterates nothing, which gives an empty history.
     */
    public OrderMode(JsonNode data) {
        for (JsonNode item : data) {
            infos.add(new Info(item));
        }
    }

    public int size() {
        return infos.size();
    }

    public Info get(int index) {
        return infos.get(index);
    }

    public static class Info {
        public List<Label> labels = new ArrayList<>();
        public OrderEntity orderEntity;

        Info(JsonNode node) {
            // A label with a missing key or value gets "" in its place; order is kept, so indexes
            // 0 and 1 follow the reply.
            for (JsonNode label : node.path("labels")) {
                labels.add(new Label(label.path("key").asText(), label.path("value").asText()));
            }
            orderEntity = new OrderEntity(node.path("order"));
        }
    }

    public static class Label {
        public String key;
        public String value;

        Label(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
