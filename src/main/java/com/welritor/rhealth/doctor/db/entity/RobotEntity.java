/*
 * Holds one robot account, built from a server JSON node or through setters, and tells the
 * database layer whether it has a key. createDate stays as text, while updated and state are boxed
 * numbers.
 */
package com.welritor.rhealth.doctor.db.entity;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.library.db.IDBEntity;

/**
 * A robot account as syncRobotList returns it, stored in TB_ROBOT by its id.
 */
public class RobotEntity implements IDBEntity {
    private String id;
    private String name;
    private String icon;
    private String createDate;
    private Long updated;
    private Integer state;

    public RobotEntity() {
    }

    /**
     * Absent keys give "" for the text fields and 0 for updated and state, because path yields a
     * missing node rather than null.
     */
    public RobotEntity(JsonNode data) {
        this.id = data.path("id").asText();
        this.name = data.path("name").asText();
        this.icon = data.path("icon").asText();
        this.createDate = data.path("createdate").asText();
        this.updated = data.path("updated").asLong();
        this.state = data.path("state").asInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    public boolean hasPrimaryKey() {
        // This is true whenever id is set. The JSON constructor always sets it, at worst to "", so
        // only an entity from the no-argument constructor without setId reports false.
        return id != null;
    }
}
