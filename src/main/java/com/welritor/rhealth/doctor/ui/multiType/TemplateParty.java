/*
 * Holds four strings for one template row: title and time are public fields, count is exposed only
 * through the wording of getList, and guid only through its getter.
 */
package com.welritor.rhealth.doctor.ui.multiType;

/**
 * List item for one template of a class: name, last-change time, drug count and guid.
 */
public class TemplateParty {
    public String title;
    public String time;
    private String count;
    private String guid;

    public TemplateParty(String title, String time, String count, String guid) {
        this.title = title;
        this.time = time;
        this.count = count;
        this.guid = guid;
    }

    /**
     * The content line: how many drugs the template holds.
     */
    public String getList() {
        // count is inserted as given; a null count produces the text "null".
        return "共" + count + "味药";
    }

    public String getGuid() {
        return guid;
    }
}
