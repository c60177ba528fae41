/*
 * Holds one drug group record: an id, a name, a sort number, a status kept as text, a description,
 * a logo, an upper kind id and a type. It can be filled from JSON, through setters, or by the
 * nested Builder. In both the JSON path and the Builder, the type defaults to 0, and only the id
 * decides whether the record has a primary key.
 */
package com.welritor.rhealth.doctor.db.entity;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

public class DrugGroupEntity implements IDBEntity {

    private String id;
    private String medKindName;
    private Integer sortNumber;
    private String status;
    private String description;
    private String mkSortLogo;
    private String upKindId;
    /**
     * Keeps 0 whenever the JSON has no "type" key.
     */
    private Integer type=0;

    public DrugGroupEntity() {
    }

    /**
     * Every key except "type" is required, since get returns null for a missing key and the
     * conversion call then throws. A "sortnumber" value that is not numeric reads as 0 through
     * asInt.
     */
    public DrugGroupEntity(JsonNode data) {
        this.id = data.get("id").asText();
        this.medKindName = data.get("medkindname").asText();
        this.sortNumber = data.get("sortnumber").asInt();
        this.status = data.get("status").asText();
        this.description = data.get("description").asText();
        // The logo is read from the "logo" key, not a key named after the field.
        this.mkSortLogo=data.get("logo").asText();
        this.upKindId=data.get("upkindid").asText();
        // Only this key is optional. Without it, type keeps its default of 0.
        if(data.has("type")){
            this.type=data.get("type").asInt();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedKindName() {
        return medKindName;
    }

    public void setMedKindName(String medKindName) {
        this.medKindName = medKindName;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMkSortLogo() {
        return mkSortLogo;
    }

    public void setMkSortLogo(String mkSortLogo) {
        this.mkSortLogo = mkSortLogo;
    }

    public String getUpKindId() {
        return upKindId;
    }

    public void setUpKindId(String upKindId) {
        this.upKindId = upKindId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public boolean hasPrimaryKey() {
        return id != null;
    }

    /**
     * Unlike the contact Builder, this one starts type at 0, so a built group gets 0 rather than
     * null unless buildType is called, for example buildType(null).
     */
    public static class Builder {
        private String id;
        private String medKindName;
        private Integer sortNumber;
        private String status;
        private String description;
        private String mkSortLogo;
        private String upKindId;
        private Integer type=0;


        public Builder buildId(String id) {
            this.id = id;
            return this;
        }

        public Builder buildMedKindName(String medKindName) {
            this.medKindName = medKindName;
            return this;
        }


        public Builder buildStatus(String status) {
            this.status = status;
            return this;
        }

        public Builder buildDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder buildMkSortLogo(String mkSortLogo) {
            this.mkSortLogo = mkSortLogo;
            return this;
        }

        public Builder buildSortNumber(Integer sortNumber) {
            this.sortNumber = sortNumber;
            return this;
        }

        public Builder buildUpKindId(String upKindId) {
            this.upKindId = upKindId;
            return this;
        }

        public Builder buildType(Integer type) {
            this.type=type;
            return this;
        }

        /**
         * Fields that were never given stay null, except type. Without buildId, the built group
         * reports no primary key.
         */
        public DrugGroupEntity build() {
            DrugGroupEntity entity = new DrugGroupEntity();
            entity.setId(id);
            entity.setMedKindName(medKindName);
            entity.setStatus(status);
            entity.setDescription(description);
            entity.setMkSortLogo(mkSortLogo);
            entity.setSortNumber(sortNumber);
            entity.setUpKindId(upKindId);
            entity.setType(type);
            return entity;
        }
    }
}
