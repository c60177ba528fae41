/*
 * Checks that FacadeArgs builders turn key/value pairs into a parameter map and a JSON object.
 */
package com.welritor.android.network;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class FacadeArgsTest {

    @Test
    public void buildersMakeTheParamsObjects() {
        Map<String, Object> map = new FacadeArgs.MapBuilder().put("age", 30).put("name", "Li").build();
        // MapBuilder stores the int 30 as the string "30", while JsonBuilder keeps 1 as a JSON
        // number.
        assertEquals("30", map.get("age"));
        assertEquals("Li", map.get("name"));
        assertEquals("{\"n\":1,\"s\":\"x\"}", new FacadeArgs.JsonBuilder().put("n", 1).put("s", "x").build().toString());
    }
}
