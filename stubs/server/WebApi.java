// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ERP web API form of a call: POST (or GET) /&lt;handler&gt;/&lt;queryType&gt; with the fields in
 * the query string, a form body or a plain "k=v&amp;k=v" body: the arguments (plain, URLFORMAT or
 * RMFORMAT as SECRETTYPE says, except the names in SECRETIGNORE; JSON text is read as JSON),
 * Token, SECRETTYPE, SECRETIGNORE and sign (Base64 of the MD5 of the other fields, '/', '=', '+'
 * written '|', '-', '_'; the fields' "key+value" texts sorted, or the keys sorted). Reply
 * {"Code":"0","Message":...,"Data":...}; a refusal has another Code.
 */
class WebApi {

    private static final List<String> FIELDS = Arrays.asList("Token", "SECRETTYPE", "SECRETIGNORE", "sign");

    private final FacadeServer server;
    private final String handler;
    private final String query;

    WebApi(FacadeServer server, String handler, String query) {
        this.server = server;
        this.handler = handler;
        this.query = query;
    }

    JsonNode call(String rawQuery, String body, boolean formBody) throws IOException {
        Map<String, String> fields = new HashMap<>(FacadeServer.query(rawQuery));
        if (formBody) {
            fields.putAll(FacadeServer.query(body));
        } else {
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    fields.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        String sign = String.valueOf(fields.remove("sign"));
        if (!sign.equals(sign(fields, true)) && !sign.equals(sign(fields, false))) {
            return reply("-1", "签名错误", null);
        }
        String secret = String.valueOf(fields.get("SECRETTYPE"));
        List<String> ignores = Arrays.asList(String.valueOf(fields.get("SECRETIGNORE")).split(","));
        ObjectNode params = Db.JSON.createObjectNode();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (FIELDS.contains(e.getKey())) {
                continue;
            }
            String v = e.getValue();
            if (!ignores.contains(e.getKey()) && secret.equals("URLFORMAT")) {
                v = URLDecoder.decode(v, "UTF-8");
            } else if (!ignores.contains(e.getKey()) && secret.equals("RMFORMAT")) {
                v = new String(Base64.getDecoder().decode(v.replace('|', '/').replace('-', '=').replace('_', '+')), StandardCharsets.UTF_8);
            }
            params.set(e.getKey(), v.startsWith("{") || v.startsWith("[") ? Db.JSON.readTree(v) : Db.JSON.getNodeFactory().textNode(v));
        }
        JsonNode r;
        synchronized (server.db) {
            r = server.dispatch(handler, query, fields.get("Token"), params);
        }
        if (r == null || !r.has("result")) {
            return r;
        }
        String result = r.path("result").asText();
        return reply(result.equals("0000") ? "0" : result, r.path("msg").asText(), r.get("data"));
    }

    private static ObjectNode reply(String code, String message, JsonNode data) {
        ObjectNode n = Db.JSON.createObjectNode();
        n.put("Code", code);
        n.put("Message", message);
        n.set("Data", data);
        return n;
    }

    /** The sign over the fields as sent: "key+value" texts sorted, or keys sorted (byKey). */
    static String sign(Map<String, String> fields, boolean byKey) {
        List<String> parts = new ArrayList<>();
        List<String> keys = new ArrayList<>(fields.keySet());
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        for (String k : keys) {
            parts.add(k + (fields.get(k) == null ? "" : fields.get(k)));
        }
        if (!byKey) {
            Collections.sort(parts, String.CASE_INSENSITIVE_ORDER);
        }
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md5).replace("/", "|").replace("=", "-").replace("+", "_");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
