/*
 * Extends DrugEntity with a templateNum value and makes the class Serializable.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;

import java.io.Serializable;

public class TemplateDrogEntity extends DrugEntity implements Serializable {

    /**
     * It is private here and neither constructor sets it, so it stays 0 until setTemplateNum is
     * called, even when the object is built from JSON.
     */
    private int templateNum;

    public TemplateDrogEntity(JsonNode node) {
        super(node);

    }

    public TemplateDrogEntity() {
        super();
    }

    public int getTemplateNum() {
        return templateNum;
    }

    public void setTemplateNum(int templateNum) {
        this.templateNum = templateNum;
    }
}
