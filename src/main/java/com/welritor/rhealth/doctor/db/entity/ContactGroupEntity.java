/*
 * Holds one contact group record that can be passed between Android components as a Parcelable. A
 * group can be created from JSON, by the Builder, or through setters. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them. The group id acts as the primary
 * key.
 */
package com.welritor.rhealth.doctor.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.db.IDBEntity;

import java.util.UUID;

public class ContactGroupEntity implements Parcelable,Cloneable,IDBEntity{
    private String groupID;
    private String groupName;
    /**
     * Starts as an empty string rather than null. The JSON constructor overwrites it, and the
     * Builder keeps it unless buildParentId was given a non-null id.
     */
    private String parentID="";
    private Long created;
    private Long updated;
    private Integer status;
    private String orgGuid;
    private String createrID;

    public ContactGroupEntity(){

    }

    /**
     * Reads the same eight fields, in the same sequence, that writeToParcel writes. Adding,
     * removing or reordering a field on one side only would shift every value read after it.
     */
    protected ContactGroupEntity(Parcel in) {
        // readString gives back null for a string that was written as null.
        groupID = in.readString();
        groupName = in.readString();
        parentID = in.readString();
        // created, updated and status are written as values in the parcel, so a null in any of
        // them is kept as null.
        created = (Long) in.readValue(Long.class.getClassLoader());
        updated = (Long) in.readValue(Long.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        orgGuid = in.readString();
        createrID = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR field to rebuild groups, and arrays of
     * groups, from a parcel; removing or renaming it breaks unparcelling.
     */
    public static final Creator<ContactGroupEntity> CREATOR = new Creator<ContactGroupEntity>() {
        @Override
        public ContactGroupEntity createFromParcel(Parcel in) {
            return new ContactGroupEntity(in);
        }

        @Override
        public ContactGroupEntity[] newArray(int size) {
            return new ContactGroupEntity[size];
        }
    };

    /**
     * Every listed key must exist, or get returns null and the conversion call throws. The
     * organisation and creator ids come from UserConfig, not from the JSON, so the user
     * configuration must be available first.
     */
    public ContactGroupEntity(JsonNode data) {
        this.groupID = data.get("id").asText();
        this.groupName = data.get("groupname").asText();
        this.parentID = data.get("parentid").asText();
        this.created = data.get("created").asLong();
        this.updated = data.get("updated").asLong();
        this.status = data.get("status").asInt();
        this.orgGuid = UserConfig.getInstance().getCompany();
        this.createrID = UserConfig.getInstance().getClientUserId();
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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


    public void setParentID(String parentID){
        this.parentID=parentID;
    }

    public String getParentID() {
        return parentID;
    }

    public String getOrgGuid() {
        return orgGuid;
    }

    public String getCreaterID() {
        return createrID;
    }

    public void setCreaterID(String createrID) {
        this.createrID = createrID;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the group holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the format the Parcel constructor depends on; keep both in step when
        // fields change.
        dest.writeString(groupID);
        dest.writeString(groupName);
        dest.writeString(parentID);
        dest.writeValue(created);
        dest.writeValue(updated);
        dest.writeValue(status);
        dest.writeString(orgGuid);
        dest.writeString(createrID);
    }

    @Override
    public boolean hasPrimaryKey() {
        // A group made by the plain constructor or by a Builder without withAutoID has a null
        // groupID and so no key.
        return groupID != null;
    }

    public static class Builder {
        private String groupID;
        private String groupName;
        private String parentID;
        private Long created;
        private Long updated;
        private Integer status;
        private String orgGuid;
        private String createrID;

        /**
         * A new random UUID is generated on every call.
         */
        public Builder withAutoID() {
            groupID = UUID.randomUUID().toString();
            return this;
        }

        public Builder buildGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder buildParentId(String id) {
            this.parentID = id;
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

        public Builder withAutoOrgGuid() {
            this.orgGuid = UserConfig.getInstance().getCompany();
            return this;
        }
        public Builder withAutoCreaterID() {
            this.createrID=UserConfig.getInstance().getClientUserId();
            return this;
        }

        /**
         * Unset fields other than parentID are copied as null.
         */
        public ContactGroupEntity build() {
            ContactGroupEntity entity = new ContactGroupEntity();
            entity.setGroupID(groupID);
            entity.setGroupName(groupName);
            // keep the entity's default parent id unless one was given
            if (parentID != null) {
                entity.setParentID(parentID);
            }
            entity.setCreated(created);
            entity.setUpdated(updated);
            entity.setStatus(status);
            entity.setOrgGuid(orgGuid);
            entity.setCreaterID(createrID);
            return entity;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
