/*
 * Holds one contact record. A contact can be made from a server JSON node or assembled by the
 * nested Builder, and can be updated through setters. Both paths take the organisation and creator
 * ids from the shared UserConfig singleton rather than from the data, so the current user's
 * configuration must be loaded before either path runs. The contact id serves as the primary key,
 * and clone gives a shallow copy.
 */
package com.welritor.rhealth.doctor.db.entity;

import android.text.SpannableString;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.db.IDBEntity;

import java.io.Serializable;
import java.util.UUID;

public class ContactEntity implements Cloneable, Serializable, IDBEntity {

    private String contactID;
    private String groupID;
    private String phone;
    private String name;
    private String noteName;
    private Integer sex;
    private Long created;
    private Long updated;
    private Integer status;
    private String orgGuid;
    private String createrID;
    /**
     * Defaults to 0 and stays 0 when the JSON lacks either "ifsync" or "ifreghx". The Builder,
     * however, passes its own value through, which can be null.
     */
    private Integer ifSync=0;
    private Integer ifRegHx=0;
    private String hxID;
    private String ifRegTx;
    private String txId;
    /**
     * Neither constructor nor the Builder fills this field; it is set only through setPhoneSS.
     */
    private SpannableString phoneSS;



    public String getIfRegTx() {
        return ifRegTx;
    }

    public void setIfRegTx(String ifRegTx) {
        this.ifRegTx = ifRegTx;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public ContactEntity() {
    }

    /**
     * Every key read without a has check is required, because get returns null for a missing key
     * and the following asText, asInt or asLong call then throws. For present keys that are not
     * numeric, asInt and asLong give 0.
     */
    public ContactEntity(JsonNode data) {
        this.contactID = data.get("id").asText();
        this.groupID = data.get("groupid").asText();
        this.phone = data.get("phone").asText();
        this.name = data.get("name").asText();
        this.noteName = data.get("remarkname").asText();
        this.sex = data.get("sex").asInt();
        this.created = data.get("created").asLong();
        this.updated = data.get("updated").asLong();
        this.status = data.get("status").asInt();
        // Both flags are read only when both keys exist. If just one is present, both keep their
        // default of 0.
        if(data.has("ifsync")&&data.has("ifreghx")){
            this.ifSync=data.get("ifsync").asInt();
            this.ifRegHx=data.get("ifreghx").asInt();
        }
        // Without "wscontactid", hxID stays null.
        if(data.has("wscontactid")){
            this.hxID=data.get("wscontactid").asText();
        }
        // These two values describe the signed-in user, not the contact, and they come from
        // UserConfig rather than from the JSON.
        this.orgGuid = UserConfig.getInstance().getCompany();
        this.createrID = UserConfig.getInstance().getClientUserId();
        // Unlike "ifsync" and "wscontactid", these two keys are not checked with has, so a node
        // without them makes the constructor throw.
        this.ifRegTx=data.get("ifregtx").asText();
        this.txId=data.get("txid").asText();
    }

    /**
     * Covers every field except ifRegTx, txId and phoneSS, so a built contact has those three as
     * null until their setters are called.
     */
    public static class Builder {
        private String contactID;
        private String groupID;
        private String phone;

        private String name;
        private String noteName;
        private Integer sex;
        private Long created;
        private Long updated;
        private Integer status;
        private String orgGuid;
        private String createrID;
        private Integer ifSync;
        private Integer ifRegHx;
        private String hxID;

        /**
         * Each call makes a fresh random UUID, so calling it twice replaces the first id. A built
         * contact has no primary key unless this method is called.
         */
        public Builder withAutoID() {
            contactID = UUID.randomUUID().toString();
            return this;
        }

        public Builder buildGroupID(String groupID) {
            this.groupID = groupID;
            return this;
        }

        public Builder buildPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder buildName(String name) {
            this.name = name;
            return this;
        }

        public Builder buildNoteName(String noteName) {
            this.noteName = noteName;
            return this;
        }

        public Builder buildSex(Integer sex) {
            this.sex = sex;
            return this;
        }

        public Builder buildCreated(Long created) {
            this.created = created;
            return this;
        }

        public Builder buildUpdated(Long updated) {
            this.updated = updated;
            return this;
        }

        public Builder buildStatus(Integer status) {
            this.status = status;
            return this;
        }

        /**
         * The company is read from UserConfig at the moment this is called, not when build runs.
         */
        public Builder withAutoOrgGuid() {
            this.orgGuid = UserConfig.getInstance().getCompany();
            return this;
        }
        public Builder withAutoCreaterID() {
            this.createrID = UserConfig.getInstance().getClientUserId();
            return this;
        }
        /**
         * Takes a primitive int, which is boxed into the Integer field. Any int value is accepted.
         */
        public Builder buildIfSync(int ifsync) {
            this.ifSync = ifsync;
            return this;
        }

        public Builder buildIfRegHx(int ifreghx) {
            this.ifRegHx = ifreghx;
            return this;
        }

        public Builder buildHxID(String hxid) {
            this.hxID = hxid;
            return this;
        }

        /**
         * Every field is copied, including nulls. A builder without buildIfSync therefore sets
         * ifSync to null, replacing the entity's default of 0.
         */
        public ContactEntity build() {
            ContactEntity entity = new ContactEntity();
            entity.setContactID(contactID);
            entity.setGroupID(groupID);
            entity.setPhone(phone);
            entity.setName(name);
            entity.setNoteName(noteName);
            entity.setSex(sex);
            entity.setCreated(created);
            entity.setUpdated(updated);
            entity.setStatus(status);
            entity.setOrgGuid(orgGuid);
            entity.setCreaterID(createrID);
            entity.setIfSync(ifSync);
            entity.setIfRegHx(ifRegHx);
            entity.setHxID(hxID);
            return entity;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SpannableString getPhoneSS() {
        return phoneSS;
    }

    public void setPhoneSS(SpannableString phoneSS) {
        this.phoneSS = phoneSS;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreaterID() {
        return createrID;
    }

    public void setCreaterID(String createrID) {
        this.createrID = createrID;
    }

    public String getOrgGuid() {
        return orgGuid;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    public Integer getIfSync() {
        return ifSync;
    }

    public void setIfSync(Integer ifSync) {
        this.ifSync = ifSync;
    }

    public Integer getIfRegHx() {
        return ifRegHx;
    }

    public void setIfRegHx(Integer ifRegHx) {
        this.ifRegHx = ifRegHx;
    }

    public String getHxID() {
        return hxID;
    }

    public void setHxID(String hxID) {
        this.hxID = hxID;
    }

    @Override
    public boolean hasPrimaryKey() {
        // True once contactID is set, whether from the JSON "id", from withAutoID, or through
        // setContactID.
        return contactID != null;
    }
}
