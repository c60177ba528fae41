// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in server, handlers "Other" and "Handle": home page figures, the doctor's profile, chat
 * robots, upload config and upload signs (checked by the file store, see FacadeServer), the
 * doctor's QR code and the video-room appointments of the doctor's organisation.
 */
class OtherApi implements Call.Api {

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        switch (c.query) {
            case "getHomePageInfo": {
                int contacts = 0;
                for (JsonNode contact : c.list("contacts")) {
                    contacts += contact.path("status").asInt() == 1 ? 1 : 0;
                }
                JsonNode org = c.db.seedItem("orgs", null, "orgguid", c.company);
                return c.object().put("ordercount", c.list("orders").size()).put("contactcount", contacts)
                        .put("servicephone", org == null ? "" : org.path("servicephone").asText());
            }
            case "updateUserInfo": {
                String[][] fields = {{"Name", "name"}, {"Email", "email"}, {"JobTitle", "jobtitle"}, {"Section", "section"},
                        {"Hospital", "workinhospital"}, {"Avatar", "avatar"}, {"CertificateNo", "certificateno"}, {"IdNo", "idno"},
                        {"OpeningBank", "openingbank"}, {"BankAccount", "bankaccount"}};
                for (String[] f : fields) {
                    if (c.p.has(f[0])) {
                        c.doctor.put(f[1], c.str(f[0]));
                    }
                }
                if (c.p.has("Sex")) {
                    c.doctor.put("sex", c.num("Sex"));
                }
                return LoginApi.docinfo(c.doctor);
            }
            case "syncRobotList": {
                ArrayNode out = c.array();
                for (JsonNode r : c.db.seed.get("robots")) {
                    if (r.path("updated").asLong() >= c.p.path("LastTime").asLong(0)) {
                        out.add(r);
                    }
                }
                return out;
            }
            case "getFileUploadParams":
                return ((ObjectNode) c.db.seed.get("cloud").deepCopy()).put("secretid", c.doctor.path("guid").asText());
            case "getFileUploadSecret":
                return c.object().put("key", sign(c, ""));
            case "returnTencSign":
                return c.object().put("result", sign(c, c.need("FileName")));
            case "ReturnTencSign":
                c.raw = c.str("FILENAME").isEmpty() ? c.object().put("ERROR", "缺少参数 FILENAME")
                        : c.object().put("RESULT", sign(c, c.str("FILENAME")));
                return null;
            case "getDoctorQrcode":
                return c.object().put("qrcode", c.server.qrcode(c.doctor.path("guid").asText()));
            case "syncAppointmentList": {
                List<JsonNode> list = new ArrayList<>();
                for (JsonNode a : c.db.seed.get("appointments")) {
                    if (a.path("orgguid").asText().equals(c.company)) {
                        list.add(a);
                    }
                }
                Collections.sort(list, new Comparator<JsonNode>() {
                    @Override
                    public int compare(JsonNode a, JsonNode b) {
                        return a.path("ORDERINDEX").asInt() - b.path("ORDERINDEX").asInt();
                    }
                });
                return c.array().addAll(list);
            }
            case "syncAppointmentInfo": {
                JsonNode a = c.db.seedItem("appointments", null, "GUID", c.need("GUID"));
                if (a == null || !a.path("orgguid").asText().equals(c.company)) {
                    throw new Call.Fault("预约不存在");
                }
                return a;
            }
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    /** Issues an upload sign for one file name, or for any file when the name is "". */
    private static String sign(Call c, String fileName) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        c.db.map("signs").putObject(sign).put("doctor", c.doctor.path("guid").asText()).put("file", fileName);
        return sign;
    }
}
