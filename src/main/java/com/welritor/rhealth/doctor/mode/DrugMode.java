/*
 * Mutable row state for the drug chooser. count starts at 0 and checked at false until they are
 * set; the class does no validation.
 */
package com.welritor.rhealth.doctor.mode;

/**
 * A drug row of the drug chooser: name, unit, count and whether it is picked.
 */
public class DrugMode {
    private String name;
    private String unit;
    private int count;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
