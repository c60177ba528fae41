/*
 * Holds one named table as a list of rows, each row an insertion-ordered map from column name to
 * string value, plus string extras. Jackson binds these to the JSON keys Name, Data and Extra.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleDataTable {

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Data")
    private List<LinkedHashMap<String, String>> data;

    @JsonProperty("Extra")
    private Map<String, String> extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkedHashMap<String, String>> getData() {
        return data;
    }

    public void setData(List<LinkedHashMap<String, String>> data) {
        this.data = data;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /**
     * Each {name} placeholder in the extra text is replaced by the row's value for that column.
     * For example, "{city}-{id}" with a row {city=Oslo, id=7} gives "Oslo-7". Every placeholder
     * must name a column in the row, since a null value makes String.replace throw. Returns null
     * when there are no extras or extraName is absent.
     */
    public String replaceValue(int row, String extraName) {
        if (extra != null && extra.containsKey(extraName)) {
            Pattern p = Pattern.compile("\\{(.*?)\\}");
            String text = extra.get(extraName);
            Matcher m = p.matcher(text);
            LinkedHashMap<String, String> rowData = data.get(row);
            while (m.find()) {
                String group = m.group();
                String rowKey = group.substring(1, group.length() - 1);
                String value = rowData.get(rowKey);
                text = text.replace(group, value);
            }
            return text;
        }
        return null;
    }

    public int size() {
        // Reports zero rows when no row list was ever set.
        return data == null ? 0 : data.size();
    }
}
