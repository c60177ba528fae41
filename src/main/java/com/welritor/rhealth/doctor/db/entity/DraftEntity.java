/*
 * Holds one draft entry tied to a contact, keyed by a numeric id. The JSON constructor never sets
 * the id, so a draft built from JSON reports no primary key until setId is called. Both timestamps
 * are read from the same "updated" key.
 */
package com.welritor.rhealth.doctor.db.entity;

import android.text.SpannableString;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

public class DraftEntity implements Cloneable,IDBEntity {
    private Long id;
    private String contactId;
    private String contactName;
    private String contactNO;
    /**
     * No constructor fills this field; it is set only through setNameSS.
     */
    private SpannableString nameSS;
    private Long updated;
    private Long draftUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DraftEntity(){

    }

    public SpannableString getNameSS() {
        return nameSS;
    }

    public void setNameSS(SpannableString nameSS) {
        this.nameSS = nameSS;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNO() {
        return contactNO;
    }

    public void setContactNO(String contactNO) {
        this.contactNO = contactNO;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Long getDraftUpdateTime() {
        return draftUpdateTime;
    }

    public void setDraftUpdateTime(Long draftUpdateTime) {
        this.draftUpdateTime = draftUpdateTime;
    }

    /**
     * Every key is required, since get returns null for a missing key and the conversion call then
     * throws. With the id left null, hasPrimaryKey returns false for the new draft.
     */
    public DraftEntity(JsonNode data){
        this.contactName = data.get("name").asText();
        this.contactNO = data.get("phone").asText();
        // Starts equal to updated because both come from "updated"; after that the two can be
        // changed separately through their setters.
        this.draftUpdateTime = data.get("updated").asLong();
        this.contactId = data.get("contactid").asText();
        this.updated = data.get("updated").asLong();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean hasPrimaryKey() {
        // A null id means there is no key yet; an id of 0
        // counts as a valid key.
        return id != null && id >=0;
    }
}
