package com.welritor.android.ui.sbs;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Templates built from JSON nodes for step-by-step input.
 */
public class StepByStepInput {

    /**
     * RESULT_KEY doubles as the JSON field name for the template key.
     */
    public final static String RESULT_KEY = "KEY";
    public final static String RESULT_VALUE = "VALUE";

    public static abstract class Template<V> {
        public final String key;
        public final String name;
        public final int min;
        public final int max;

        protected V value;

        public Template(JsonNode jsonNode) {
            // KEY and NAME must be present; a missing field makes get return null and this throws.
            // MIN and MAX default to 0 when they are missing or not numeric.
            this.key = jsonNode.get(RESULT_KEY).asText();
            this.name = jsonNode.get("NAME").asText();
            this.min = jsonNode.path("MIN").asInt(0);
            this.max = jsonNode.path("MAX").asInt(0);
        }

        public V getValue() {
            return value;
        }

        public void updateValue(V value) {
            this.value = value;
        }

        public abstract void updateValue(Bundle values);

        public abstract int getInputType();

        public abstract CharSequence createValue();
    }
}
