/*
 * Describes input fields built from JSON nodes, with one template class per input kind. Each
 * template reads its key, name and min/max bounds from the node and holds the entered value as a
 * string. It takes that value back from a result Bundle under RESULT_VALUE and reports its kind
 * through one of the four INPUT_TYPE constants.
 */
package com.welritor.rhealth.library.ui.base;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;

public class StepByStepInput {

    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_SEX = 1;
    public static final int INPUT_TYPE_DATE = 2;
    public static final int INPUT_TYPE_NUMBER_UNIT = 3;

    /**
     * Field name in the JSON node for the template key; RESULT_VALUE names the result Bundle entry
     * that updateValue reads.
     */
    public static final String RESULT_KEY = "KEY";
    public static final String RESULT_VALUE = "VALUE";

    public static abstract class Template<V> {
        public final String key;
        public final String name;
        public final int min;
        public final int max;

        /**
         * Null until one of the updateValue methods runs; createValue returns it as is.
         */
        protected V value;

        public Template(JsonNode node) {

            // JsonNode.get returns null for an absent field, so a node without KEY or NAME fails
            // here with a NullPointerException.
            key = node.get(RESULT_KEY).asText();
            name = node.get("NAME").asText();
            // asInt(0) gives 0 when the field is missing or not numeric.
            min = node.path("MIN").asInt(0);
            max = node.path("MAX").asInt(0);
        }

        /**
         * The Bundle overload in each subclass reads RESULT_VALUE and passes it here.
         */
        public void updateValue(V value) {
            this.value = value;
        }


        public abstract CharSequence createValue();

        public abstract void updateValue(Bundle args);

        public abstract int getInputType();
    }

    public static class TextTemplate extends Template<String> {

        public final boolean isMulti;


        public TextTemplate(JsonNode node) {
            super(node);
            // A missing ISMULTI field falls back to false.
            isMulti = node.path("ISMULTI").asBoolean(false);
        }

        @Override
        public CharSequence createValue() {
            return value;
        }

        @Override
        public void updateValue(Bundle args) {
            // A missing value becomes the empty string, while the other templates default to "0".
            updateValue(args.getString(RESULT_VALUE, ""));
        }

        @Override
        public int getInputType() {
            return INPUT_TYPE_TEXT;
        }
    }

    public static class SexTemplate extends Template<String> {

        public final boolean isMulti;


        public SexTemplate(JsonNode node) {
            super(node);
            isMulti = node.path("ISMULTI").asBoolean(false);
        }

        @Override
        public CharSequence createValue() {
            return value;
        }

        @Override
        public void updateValue(Bundle args) {
            // Defaults to "0" when RESULT_VALUE is absent.
            updateValue(args.getString(RESULT_VALUE, "0"));
        }

        @Override
        public int getInputType() {
            return INPUT_TYPE_SEX;
        }
    }

    public static class DateTemplate extends Template<String> {

        public final boolean isMulti;


        public DateTemplate(JsonNode node) {
            super(node);
            isMulti = node.path("ISMULTI").asBoolean(false);
        }

        @Override
        public CharSequence createValue() {
            return value;
        }

        @Override
        public void updateValue(Bundle args) {
            // Defaults to "0" when RESULT_VALUE is absent.
            updateValue(args.getString(RESULT_VALUE, "0"));
        }

        @Override
        public int getInputType() {
            return INPUT_TYPE_DATE;
        }
    }

    /**
     * Number-with-unit input; like the others, it stores and returns a plain string.
     */
    public static class NumUnitTemplate extends Template<String> {

        public final boolean isMulti;


        public NumUnitTemplate(JsonNode node) {
            super(node);
            isMulti = node.path("ISMULTI").asBoolean(false);
        }

        @Override
        public CharSequence createValue() {
            return value;
        }

        @Override
        public void updateValue(Bundle args) {
            // Defaults to "0" when RESULT_VALUE is absent.
            updateValue(args.getString(RESULT_VALUE, "0"));
        }

        @Override
        public int getInputType() {
            return INPUT_TYPE_NUMBER_UNIT;
        }

    }
}
