/*
 * Holds one organisation entry as immutable fields read from JSON, and is Serializable so it can
 * be passed or stored whole. Absent text keys become "" and absent flags become 0, so a missing
 * status or ifaudit reads the same as zero.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * One organisation of a login reply: status 2 is a new member, ifAudit 1 an approved one.
 */
public class OrgMode implements Serializable {
    private final String orgGuid;
    private final String name;
    private final int status;
    private final int ifAudit;
    private final int ifSync;
    private final int ifRegHx;
    private final String wsDocGuid;

    /**
     * No field is validated; whatever integer the server sends is kept as is.
     */
    public OrgMode(JsonNode node) {
        orgGuid = node.path("orgguid").asText();
        name = node.path("name").asText();
        status = node.path("status").asInt();
        ifAudit = node.path("ifaudit").asInt();
        ifSync = node.path("ifsync").asInt();
        ifRegHx = node.path("ifreghx").asInt();
        wsDocGuid = node.path("wsdocguid").asText();
    }

    public String getOrgGuid() {
        return orgGuid;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getIfAudit() {
        return ifAudit;
    }

    public int getIfSync() {
        return ifSync;
    }

    public int getIfRegHx() {
        return ifRegHx;
    }

    public String getWsDocGuid() {
        return wsDocGuid;
    }
}
