/*
 * Item of type 117 that records two related keys, a super class key and a next class key. The
 * constructor sets neither, so both start null.
 */
package com.welritor.xsupport.ui.input.model;

public class RelationInputItem extends InputItem {

    private String superClassKey;
    private String nextClassKey;


    public RelationInputItem(String key) {
        super(key, 117);
    }

    public String getSuperClassKey() {
        return superClassKey;
    }

    public void setSuperClassKey(String superClassKey) {
        this.superClassKey = superClassKey;
    }

    public String getNextClassKey() {
        return nextClassKey;
    }

    public void setNextClassKey(String nextClassKey) {
        this.nextClassKey = nextClassKey;
    }
}
