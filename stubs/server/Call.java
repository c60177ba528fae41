// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * One facade request of the stand-in server: its QueryType, its Params and, for handlers that
 * need a login, the doctor and organisation named by the token.
 */
class Call {

    /** A refusal: sent as {"result": code, "msg": text}. */
    static class Fault extends Exception {
        final String code;

        Fault(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Fault(String msg) {
            this("0001", msg);
        }
    }

    interface Api {
        JsonNode call(Call c) throws Fault;
    }

    final FacadeServer server;
    final Db db;
    final String query;
    final JsonNode p;
    ObjectNode doctor;
    String company = "";
    /** The reply's msg. */
    String msg = "";
    /** When set, sent as the whole reply instead of the result/msg/data envelope. */
    JsonNode raw;

    Call(FacadeServer server, String query, JsonNode params) {
        this.server = server;
        this.db = server.db;
        this.query = query;
        this.p = params;
    }

    /** A parameter as text; the app sends numbers as numbers or strings, and null as "null". */
    String str(String key) {
        String v = p.path(key).asText("");
        return "null".equals(v) ? "" : v;
    }

    int num(String key) {
        return p.path(key).asInt(0);
    }

    String need(String key) throws Fault {
        String v = str(key);
        if (v.isEmpty()) {
            throw new Fault("缺少参数 " + key);
        }
        return v;
    }

    ArrayNode list(String name) {
        return db.list(doctor.path("guid").asText(), company, name);
    }

    ObjectNode contact(String id) throws Fault {
        ObjectNode c = Db.find(list("contacts"), "id", id);
        if (c == null || c.path("status").asInt() != 1) {
            throw new Fault("0002", "患者不存在");
        }
        return c;
    }

    ObjectNode object() {
        return Db.JSON.createObjectNode();
    }

    ArrayNode array() {
        return Db.JSON.createArrayNode();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long secs() {
        return System.currentTimeMillis() / 1000;
    }
}
