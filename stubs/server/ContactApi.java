// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Stand-in server, handler "Contact": the doctor's patients and their groups. Rows carry
 * "updated" (ms); list calls return the rows changed since LastTime, deleted ones with status 0.
 */
class ContactApi implements Call.Api {

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        ArrayNode groups = c.list("groups");
        ArrayNode contacts = c.list("contacts");
        switch (c.query) {
            case "createGroup": {
                ObjectNode g = groups.addObject();
                g.put("id", c.db.newId("G"));
                g.put("groupname", c.need("GroupName"));
                g.put("parentid", "");
                g.put("created", Call.now());
                g.put("updated", Call.now());
                g.put("status", 1);
                return g;
            }
            case "getGroupsFromUid":
                if (Db.find(groups, "id", "") == null) {
                    // the root group "未分组" is listed too: the app keeps it as its default group
                    ObjectNode root = groups.addObject();
                    root.put("id", "").put("groupname", "未分组").put("parentid", "");
                    root.put("created", Call.now()).put("updated", Call.now()).put("status", 1);
                }
                return since(c, groups, null);
            case "getPersonsByGid":
                return since(c, contacts, c.str("GroupId"));
            case "getAllPersons":
                return since(c, contacts, null);
            case "validContactPhone": {
                ArrayNode found = c.array();
                ObjectNode contact = Db.find(contacts, "phone", c.need("Phone"));
                if (contact != null && contact.path("status").asInt() == 1) {
                    found.add(contact);
                }
                return found;
            }
            case "addGroupContact":
            case "saveContactData": {
                // saveContactData keeps an appointment's person as a patient, made when new.
                boolean add = c.query.equals("addGroupContact");
                String phone = c.need("Phone");
                ObjectNode old = Db.find(contacts, "phone", phone);
                boolean live = old != null && old.path("status").asInt() == 1;
                if (add && live) {
                    throw new Call.Fault("该手机号的患者已存在");
                }
                String groupId = add ? c.str("GroupId") : live ? old.path("groupid").asText() : "";
                group(c, groupId);
                ObjectNode contact = old != null ? old : contacts.addObject();
                if (old == null) {
                    contact.put("id", c.db.newId("P"));
                    contact.put("created", Call.now());
                }
                contact.put("groupid", groupId);
                contact.put("phone", phone);
                contact.put("name", add ? c.need("Username") : c.need("Name"));
                contact.put("remarkname", c.str("RemarkName"));
                contact.put("sex", live ? contact.path("sex").asInt() : c.num("Sex"));
                contact.put("updated", Call.now());
                contact.put("status", 1);
                contact.put("ifsync", 1);
                contact.put("ifreghx", 0);
                contact.put("wscontactid", add ? contact.path("id").asText() : c.str("Guid"));
                contact.put("ifregtx", contact.path("ifregtx").asText("0"));
                contact.put("txid", contact.path("txid").asText(""));
                return contact;
            }
            case "changeContactInfo": {
                ObjectNode contact = c.contact(c.need("ContactId"));
                String newGroup = c.str("NewGroupId");
                group(c, newGroup);
                contact.put("groupid", newGroup);
                contact.put("remarkname", c.str("RemarkName"));
                contact.put("updated", Call.now());
                return contact;
            }
            case "delGroup": {
                ObjectNode g = group(c, c.need("GroupId"));
                g.put("status", 0);
                g.put("updated", Call.now());
                for (JsonNode contact : contacts) {
                    if (contact.path("groupid").asText().equals(g.path("id").asText())) {
                        ((ObjectNode) contact).put("groupid", "");
                        ((ObjectNode) contact).put("updated", Call.now());
                    }
                }
                return c.object();
            }
            case "changeGroupName": {
                ObjectNode g = group(c, c.need("GroupId"));
                g.put("groupname", c.need("GroupName"));
                g.put("updated", Call.now());
                return g;
            }
            case "checkHealthData": {
                ObjectNode contact = Db.find(contacts, "phone", c.need("Phone"));
                if (contact == null || contact.path("status").asInt() != 1) {
                    throw new Call.Fault("0002", "患者不存在");
                }
                ObjectNode data = c.object();
                try {
                    data.put("url", c.server.healthUrl(c.doctor.path("guid").asText() + "|" + c.company, contact.path("id").asText()));
                } catch (IOException e) {
                    throw new Call.Fault(e.toString());
                }
                return data;
            }
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    /** The live group with this id; "" is the root group "未分组", which always exists. */
    private static ObjectNode group(Call c, String id) throws Call.Fault {
        if (id.isEmpty()) {
            return null;
        }
        ObjectNode g = Db.find(c.list("groups"), "id", id);
        if (g == null || g.path("status").asInt() != 1) {
            throw new Call.Fault("分组不存在");
        }
        return g;
    }

    private static ArrayNode since(Call c, ArrayNode rows, String groupId) {
        long last = c.p.path("LastTime").asLong(0);
        ArrayNode out = c.array();
        for (JsonNode r : rows) {
            if (r.path("updated").asLong() >= last && (groupId == null || r.path("groupid").asText().equals(groupId))) {
                out.add(r);
            }
        }
        return out;
    }
}
