/*
 * A consultation entry for the list. jsonToEntity builds it from a JSON record,
 * InquisitionProvider shows it, and a tap passes guid on to the details screen.
 */
package com.welritor.multiroom.multitype.model;

import com.fasterxml.jackson.databind.JsonNode;

public class InquisitionItem {
    public String wxId;// 微信ID
    public String memberId;// 会员ID
    public String memberPhone;// 会员手机
    public String createDate;// 日期
    public String content;// 内容

    public String userName;// 用户名
    public String userAvatar;// 头像
    public int orderIndex;// 排序号
    public String guid;// GUID
    public String patientId;// 患者Id

    public InquisitionItem() {
        
    }

    public InquisitionItem(String wxId, String memberId, String memberPhone, String createDate, String content, String userName, String userAvatar, int orderIndex, String guid, String patientId) {
        this.wxId = wxId;
        this.memberId = memberId;
        this.memberPhone = memberPhone;
        this.createDate = createDate;
        this.content = content;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.orderIndex = orderIndex;
        this.guid = guid;
        this.patientId = patientId;
    }

    /**
     * Reads ten uppercase keys, and every one must be present, because a missing key makes
     * node.get return null and the chained call then throws. USERIMG maps to userAvatar and
     * USERIMID maps to patientId.
     */
    public static InquisitionItem jsonToEntity(JsonNode node) {
        String wxId = node.get("WXID").asText("");
        String memberId = node.get("MEMBERID").asText("");
        String memberPhone = node.get("MEMBERPHONE").asText("");
        String createDate = node.get("CREATEDATE").asText("");
        String content = node.get("CONTENT").asText("");
        String userName = node.get("USERNAME").asText("");
        String userAvatar = node.get("USERIMG").asText("");
        // asInt gives 0 for a JSON null or for non-numeric text, and parses numeric text, so "3"
        // becomes 3.
        int orderIndex = node.get("ORDERINDEX").asInt();
        // Unlike the fields above, GUID and USERIMID use asText() with no default, so a JSON null
        // here becomes the text "null" rather than an empty string.
        String guid = node.get("GUID").asText();
        String patientId = node.get("USERIMID").asText();
        return new InquisitionItem(wxId, memberId, memberPhone, createDate, content, userName, userAvatar, orderIndex, guid, patientId);
    }
}
