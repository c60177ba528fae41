/*
 * Two fluent builders for request parameters: MapBuilder collects values into a HashMap, and
 * JsonBuilder fills a Jackson ObjectNode made by the shared JacksonMapper instance. Both return
 * their live container from build, so later put calls still change what an earlier build returned.
 */
package com.welritor.android.network;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.io.json.JacksonMapper;

import java.util.HashMap;
import java.util.Map;

public class FacadeArgs {

    public static abstract class Builder {
        public abstract Object build();
    }

    public static class MapBuilder extends Builder {
        private final Map<String, Object> map = new HashMap<>();

        public MapBuilder() {
        }

        public MapBuilder put(String key, Object value) {
            // Every value is stored as its String.valueOf text, so put("n", 5) stores "5" and a
            // null value stores "null". This fits the Map<String, String> cast that FacadeClient
            // applies to form parameters.
            map.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Map<String, Object> build() {
            return map;
        }

    }

    public static class JsonBuilder extends Builder {
        private final ObjectNode node = JacksonMapper.getInstance().createObjectNode();

        public JsonBuilder() {
        }

        public JsonBuilder put(String key, int value) {
            node.put(key, value);
            return this;
        }

        public JsonBuilder put(String key, double value) {
            node.put(key, value);
            return this;
        }

        public JsonBuilder put(String key, float value) {
            node.put(key, value);
            return this;
        }

        public JsonBuilder put(String key, long value) {
            node.put(key, value);
            return this;
        }

        public JsonBuilder put(String key, String value) {
            node.put(key, value);
            return this;
        }

        public JsonBuilder put(String key, JsonNode value) {
            node.set(key, value);
            return this;
        }

        @Override
        public ObjectNode build() {
            return node;
        }
    }
}
