/*
 * Each constant pairs a string id with the display name from getName; "0" and "1" must stay in
 * step with the server.
 */
package com.welritor.rhealth.doctor.common;

/**
 * 煎药方式: id is sent as MakeType and matches the server's default index (0 self, 1 agent).
 */
public enum DecoctionType {
    DECOCTION_SELF("0", "自煎"),
    DECOCTION_AGENT("1", "代煎");

    private final String id;
    private final String name;

    DecoctionType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
