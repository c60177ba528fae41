/*
 * Holds one area record: its own guid, a parent guid and a name. It can be filled from a JSON
 * node, through the setters, or by the nested Builder, which copies its values in through those
 * same setters. Only the guid decides whether the record reports a primary key.
 */
package com.welritor.rhealth.doctor.db.entity;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

public class AreaEntity implements IDBEntity {

    private String guid;
    private String parentGuid;
    private String name;

    public AreaEntity() {
    }

    /**
     * Each of the keys "guid", "parentguid" and "name" must be present: for a missing key, get
     * returns null and the asText call then throws a NullPointerException.
     */
    public AreaEntity(JsonNode data) {
        this.guid = data.get("guid").asText();
        this.parentGuid = data.get("parentguid").asText();
        this.name = data.get("name").asText();
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean hasPrimaryKey() {
        // Any non-null guid counts as a key, including an empty one.
        return guid != null;
    }

    public static class Builder {
        private String guid;
        private String parentGuid;
        private String name;

        public Builder buildGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder buildParentGuid(String parentGuid) {
            this.parentGuid = parentGuid;
            return this;
        }

        public Builder buildName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Fields that were never given to the Builder stay null, so an area built without
         * buildGuid reports no primary key.
         */
        public AreaEntity build() {
            AreaEntity entity = new AreaEntity();
            entity.setGuid(guid);
            entity.setParentGuid(parentGuid);
            entity.setName(name);
            return entity;
        }
    }
}
