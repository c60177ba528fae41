/*
 * Plain item for TemplateViewBinder; titleName is shown in the cell and guid is passed to the
 * click listener.
 */
package com.welritor.rhealth.doctor.ui.multiType;

public class Template {
    public String titleName;
    public String guid;

    public Template(String titleName, String guid) {
        this.titleName = titleName;
        this.guid = guid;
    }
}
