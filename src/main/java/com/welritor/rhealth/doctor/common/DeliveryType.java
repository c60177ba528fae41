/*
 * Two delivery options whose ids start at "1", while text repeats each constant's own name, so
 * getText() equals name().
 */
package com.welritor.rhealth.doctor.common;

/**
 * 配送方式: id is what an order reports back, text what saveOrder sends, name what is shown.
 */
public enum DeliveryType {
    DELIVERY_HOME("1", "配送到家", "DELIVERY_HOME"),
    DELIVERY_STORE("2", "到店自取", "DELIVERY_STORE");

    private final String id;
    private final String name;
    private final String text;

    DeliveryType(String id, String name, String text) {
        this.id = id;
        this.name = name;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
