// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server, handler "Login" (no login needed): SMS codes, registration, login by password
 * (MD5 as the app sends it) or by SMS code, a new password by SMS code, joining an organisation, the IM app config.
 */
class LoginApi implements Call.Api {

    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long SESSION_LIFE = 30L * 24 * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        switch (c.query) {
            case "getCheckCode": {
                String phone = c.need("PhoneNumber");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                ObjectNode entry = c.db.map("codes").putObject(phone);
                entry.put("code", code);
                entry.put("expires", Call.now() + CODE_LIFE);
                FacadeServer.LOG.info("SMS to " + phone + ": check code " + code);
                c.msg = "验证码已发送";
                return c.object();
            }
            case "RegUser": {
                String phone = c.need("PhoneNumber");
                checkCode(c, phone);
                if (c.db.map("doctors").has(phone)) {
                    c.msg = "0";
                    return c.object();
                }
                ObjectNode d = c.db.map("doctors").putObject(phone);
                d.put("guid", c.db.newId("D"));
                d.put("phone", phone);
                d.put("name", c.need("UserName"));
                d.put("password", md5(c.need("Password")));
                d.put("sex", 0);
                for (String k : new String[]{"avatar", "jobtitle", "section", "workinhospital", "email", "certificateno", "idno", "bankaccount", "openingbank"}) {
                    d.put(k, "");
                }
                d.putObject("orgs");
                if (c.db.seedItem("orgs", null, "orgguid", c.str("Orgguid")) != null) {
                    joinOrg(d, c.str("Orgguid"));
                }
                c.msg = "1";
                return c.object();
            }
            case "UserLoginByPwd": {
                ObjectNode d = doctor(c, c.need("PhoneNumber"));
                if (!d.path("password").asText().equalsIgnoreCase(c.need("Password"))) {
                    throw new Call.Fault("密码错误");
                }
                return loginReply(c, d);
            }
            case "loginByCheckCode": {
                String phone = c.need("PhoneNumber");
                ObjectNode d = doctor(c, phone);
                checkCode(c, phone);
                return loginReply(c, d);
            }
            case "setPasswordByCheckCode": {
                String phone = c.need("PhoneNumber");
                ObjectNode d = doctor(c, phone);
                String password = c.need("Password");
                checkCode(c, phone);
                d.put("password", password);
                c.msg = "密码修改成功";
                return c.object();
            }
            case "setDoctorOrg": {
                ObjectNode d = doctor(c, c.need("Phone"));
                String org = c.need("Orgguid");
                if (c.db.seedItem("orgs", null, "orgguid", org) == null) {
                    throw new Call.Fault("组织机构不存在");
                }
                if (!d.path("orgs").has(org)) {
                    joinOrg(d, org);
                }
                ObjectNode data = c.object();
                data.set("orgs", orgs(c, d));
                return data;
            }
            case "regHxAccount": {
                ObjectNode d = doctor(c, c.need("Phone"));
                JsonNode o = d.path("orgs").get(c.str("Orgguid"));
                if (o == null) {
                    throw new Call.Fault("未加入该组织机构");
                }
                ((ObjectNode) o).put("ifreghx", 1);
                return c.object();
            }
            case "syncTencentConfig":
                return c.db.seed.get("im");
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    private static void joinOrg(ObjectNode d, String org) {
        ObjectNode o = ((ObjectNode) d.get("orgs")).putObject(org);
        o.put("status", 2);
        o.put("ifaudit", 1);
        o.put("ifsync", 1);
        o.put("ifreghx", 0);
    }

    private static ObjectNode doctor(Call c, String phone) throws Call.Fault {
        JsonNode d = c.db.map("doctors").get(phone);
        if (d == null) {
            throw new Call.Fault("用户不存在");
        }
        return (ObjectNode) d;
    }

    /** An SMS code is good once, for ten minutes. */
    private static void checkCode(Call c, String phone) throws Call.Fault {
        JsonNode entry = c.db.map("codes").get(phone);
        if (entry == null || entry.path("expires").asLong() < Call.now() || !entry.path("code").asText().equals(c.str("CheckCode"))) {
            throw new Call.Fault("验证码错误");
        }
        c.db.map("codes").remove(phone);
    }

    /** Opens a session: "password" is the session token the app puts into its auth token. */
    private static JsonNode loginReply(Call c, ObjectNode d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        ObjectNode session = c.db.map("sessions").putObject(token);
        session.put("phone", d.path("phone").asText());
        session.put("expires", Call.now() + SESSION_LIFE);
        String imId = imId(d);
        ObjectNode data = c.object();
        data.set("orgs", orgs(c, d));
        data.set("docinfo", docinfo(d));
        data.put("password", token);
        data.put("hxpwd", ImSign.sign("hx_" + imId));
        data.put("imId", imId);
        data.put("token", ImSign.sign(imId));
        return data;
    }

    static String imId(JsonNode doctor) {
        return "doc_" + doctor.path("guid").asText();
    }

    static ObjectNode docinfo(JsonNode d) {
        ObjectNode n = d.deepCopy();
        n.remove("password");
        n.remove("orgs");
        n.put("wsdocguid", d.path("guid").asText());
        return n;
    }

    private static ArrayNode orgs(Call c, JsonNode d) {
        ArrayNode list = c.array();
        Iterator<Map.Entry<String, JsonNode>> it = d.path("orgs").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            ObjectNode o = ((ObjectNode) e.getValue()).deepCopy();
            o.put("orgguid", e.getKey());
            o.put("name", c.db.seedItem("orgs", null, "orgguid", e.getKey()).path("name").asText());
            o.put("wsdocguid", d.path("guid").asText());
            list.add(o);
        }
        return list;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Handler "Doctor" (logged in): the doctor's and a patient's IM accounts. */
    static class DoctorApi implements Call.Api {
        @Override
        public JsonNode call(Call c) throws Call.Fault {
            ObjectNode data = c.object();
            switch (c.query) {
                case "regTxImUser":
                case "getCheckCode":
                    data.put("imId", imId(c.doctor));
                    data.put("token", ImSign.sign(imId(c.doctor)));
                    return data;
                case "regTxAccount": {
                    ObjectNode contact = c.contact(c.need("ContactId"));
                    contact.put("ifregtx", "1");
                    contact.put("txid", "pat_" + contact.path("id").asText());
                    contact.put("updated", Call.now());
                    return contact;
                }
                default:
                    throw new Call.Fault("未知的请求 " + c.query);
            }
        }
    }
}
