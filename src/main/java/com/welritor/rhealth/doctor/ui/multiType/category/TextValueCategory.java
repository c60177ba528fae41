/*
 * Row with a text and a value, each with its own int color, plus an int selectIcon; the
 * constructor stores all five unchecked.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

public class TextValueCategory {
    public String text;
    public int textColor;
    public String value;
    public int valueColor;
    public int selectIcon;

    public TextValueCategory(String text, int textColor, String value, int valueColor, int selectIcon) {
        this.text = text;
        this.textColor = textColor;
        this.value = value;
        this.valueColor = valueColor;
        this.selectIcon = selectIcon;
    }

}
