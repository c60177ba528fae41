/*
 * Turns one template JSON object into a header item plus a list of typed input items. The
 * constructor copies code, name, updateFunc and updateParams into a HeaderInputItem, which starts
 * expanded only for index 0. It then walks the "nodes" array, maps each inputtype name to an
 * integer type code and builds the matching InputItem subclass. Each built item receives its
 * default, any saved value from the template's "data", visibility, format, lock, reference,
 * formula and range settings, and is then tagged with the template code. A divider item exists
 * only after needDivider is called.
 */
package com.welritor.xsupport.ui.input.core;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.model.DateTimeInputItem;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.model.RangeInputItem;
import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.model.ValueInputItem;

import java.util.ArrayList;
import java.util.List;

public class InputNode {

    /**
     * Position of the template in the source array; it decides the initial expansion and is part
     * of the divider key.
     */
    protected final int index;
    protected String templateCode;
    protected String templateName;

    protected HeaderInputItem headerInputItem;
    /**
     * Items in the order they appear under "nodes"; types without an item class are left out.
     */
    protected List<InputItem> inputItems = new ArrayList<>();
    /**
     * Null until needDivider is called; hasDivider tests this.
     */
    protected InputItem dividerItem;

    public InputNode(int index, JsonNode node) {
        this.index = index;
        this.templateCode = node.get("code").asText();
        this.templateName = node.get("name").asText();

        headerInputItem = new HeaderInputItem(templateCode);
        headerInputItem.setName(templateName);
        headerInputItem.setExpanded(index == 0);
        headerInputItem.setUpdateFunc(node.get("updateFunc").asText());
        headerInputItem.setUpdateParams(node.get("updateParams").asText());
        // Saved values keyed by input key; without "data", getData stays null and no saved values
        // are applied below.
        if (node.has("data")) {
            headerInputItem.setData(node.get("data"));
        }
        InputItem inputItem;
        JsonNode data = headerInputItem.getData();
        if (node.has("nodes")) {
            JsonNode inputNodes = node.get("nodes");
            // needExpand is true only for a non-empty "nodes" array and is cleared for an empty or
            // non-array one; without "nodes" it keeps its default of true unless "childTemplate"
            // is present.
            if (inputNodes.isArray() && inputNodes.size() > 0) {
                headerInputItem.setNeedExpand(true);
                for (JsonNode inputNode : inputNodes) {
                    // Reset for each node so that an unmapped type adds nothing.
                    inputItem = null;
                    String key = inputNode.get("key").asText();
                    String inputName = inputNode.get("caption").asText();

                    String inputTypeName = inputNode.get("inputtype").asText();
                    // Names not listed here keep -1, which no branch below handles, so such nodes
                    // produce no item.
                    int inputType = -1;
                    if (TextUtils.equals(inputTypeName, "TEXT")) {
                        inputType = 111;
                    } else if (TextUtils.equals(inputTypeName, "TEXT_MULTILINE")) {
                        inputType = 110;
                    } else if (TextUtils.equals(inputTypeName, "INT")) {
                        inputType = 113;
                    } else if (TextUtils.equals(inputTypeName, "height")
                            || TextUtils.equals(inputTypeName, "weight")
                            || TextUtils.equals(inputTypeName, "glu")) {
                        // height, weight and glu share one type code; the key, not the type name,
                        // later picks the unit and limits.
                        inputType = 115;
                    } else if (TextUtils.equals(inputTypeName, "DECIMAL")) {
                        inputType = 107;
                    } else if (TextUtils.equals(inputTypeName, "DATE")) {
                        inputType = 103;
                    } else if (TextUtils.equals(inputTypeName, "LOOKUP")) {
                        inputType = 108;
                    } else if (TextUtils.equals(inputTypeName, "BOOL")) {
                        inputType = 102;
                    } else if (TextUtils.equals(inputTypeName, "TIME")) {
                        inputType = 104;
                    } else if (TextUtils.equals(inputTypeName, "DATETIME")) {
                        inputType = 105;
                    } else if (TextUtils.equals(inputTypeName, "MLOOKUP")) {
                        inputType = 109;
                    }

                    // Creates the item class for each type code; codes whose branch builds nothing
                    // leave inputItem null.
                    if (inputType == 101) {
                        inputItem = new InputItem(key, inputType);
                    } else if (inputType == 102) {
                        CheckboxInputItem checkboxInputItem = new CheckboxInputItem(key);
                        // CombinValue holds the two captions, and setCaptions ignores it unless it
                        // splits into exactly two parts.
                        if (inputNode.has("CombinValue")) {
                            checkboxInputItem.setCaptions(inputNode.get("CombinValue").asText());
                        }
                        inputItem = checkboxInputItem;
                    } else if (inputType == 103) {
                        inputItem = new DateInputItem(key);
                    } else if (inputType == 104) {
                        inputItem = new TimeInputItem(key);
                    } else if (inputType == 105) {
                        inputItem = new DateTimeInputItem(key);
                    } else if (inputType == 105 || inputType == 106) {
                        // no input item for this type
                    } else if (inputType == 107) {
                        // DECIMAL becomes a number item with one decimal place, and INT, below,
                        // one with none.
                        inputItem = new NumberInputItem(key);
                        ((NumberInputItem) inputItem).setScale(1);
                    } else if (inputType == 108 || inputType == 109) {
                        // LOOKUP and MLOOKUP share this class; the constructor marks 109 as
                        // multiple choice, and CombinValue names the lookup source.
                        LookupInputItem lookupInputItem = new LookupInputItem(key, inputType);
                        lookupInputItem.setLookupSource(inputNode.get("CombinValue").asText());
                        inputItem = lookupInputItem;
                    } else if (inputType == 110) {
                        // TEXT_MULTILINE and TEXT both become plain value items, told apart only
                        // by type code.
                        inputItem = new ValueInputItem(key, inputType);
                    } else if (inputType == 111) {
                        inputItem = new ValueInputItem(key, inputType);
                    } else if (inputType == 112) {
                        // no input item for this type
                    } else if (inputType == 113) {
                        inputItem = new NumberInputItem(key);
                        ((NumberInputItem) inputItem).setScale(0);
                    } else if (inputType == 114) {
                        // no input item for this type
                    } else if (inputType == 115) {
                        // The key sets unit, limits and starting number; glu, for example, gets
                        // one decimal place between 2.0 and 15.0 and starts at 5. Any other key
                        // leaves the item with no unit or limits.
                        NumberUnitInputItem unitItem = new NumberUnitInputItem(key);
                        if (TextUtils.equals(key, "weight")) {
                            unitItem.setUnit("kg");
                            unitItem.setMin("1");
                            unitItem.setMax("200");
                            unitItem.setDefaultNum(130);
                        } else if (TextUtils.equals(key, "height")) {
                            unitItem.setUnit("cm");
                            unitItem.setMin("30");
                            unitItem.setMax("300");
                            unitItem.setDefaultNum(170);
                        } else if (TextUtils.equals(key, "glu")) {
                            unitItem.setUnit("mmol/L");
                            unitItem.setScale(1);
                            unitItem.setMin("2.0");
                            unitItem.setMax("15.0");
                            unitItem.setDefaultNum(5);
                        }
                        inputItem = unitItem;
                    }
                    // The settings below run after the fixed ones above: a numeric
                    // DefaultInputValue replaces a number item's default number, and numeric
                    // MinValue or MaxValue replace its limits.
                    if (inputItem != null) {
                        if (inputNode.has("DefaultInputValue")) {
                            inputItem.setDefaultValue(inputNode.get("DefaultInputValue").asText());
                        }
                        // A saved value from data, looked up by the item's key, is applied after
                        // the default.
                        if (data != null && data.has(inputItem.getKey())) {
                            inputItem.setValue(data.get(inputItem.getKey()).asText());
                        }
                        if (inputNode.has("hidden")) {
                            // Any hidden value other than "0" hides the item, so "1" or "true"
                            // both hide it.
                            inputItem.setHidden(!TextUtils.equals(inputNode.get("hidden").asText(), "0"));
                        }
                        if (inputNode.has("FORMAT")) {
                            inputItem.setFormat(inputNode.get("FORMAT").asText());
                        }
                        if (inputNode.has("ISLOCK")) {
                            // An ISLOCK of exactly "1" disables editing; any other value enables
                            // it.
                            inputItem.setEnable(!TextUtils.equals("1", inputNode.get("ISLOCK").asText()));
                        }
                        if (inputNode.has("REFERENCE")) {
                            inputItem.setReferenceKeys(inputNode.get("REFERENCE").asText());
                        }
                        if (inputNode.has("FORMULA")) {
                            inputItem.setRelationFormulas(inputNode.get("FORMULA").asText());
                        }
                        // Date and number items and their subclasses implement RangeInputItem;
                        // non-numeric bounds are skipped, which keeps the earlier limits.
                        if (inputItem instanceof RangeInputItem) {
                            if (inputNode.has("MinValue")) {
                                String minValue = inputNode.get("MinValue").asText();
                                if (MatchesHelper.isNum(minValue)) {
                                    ((RangeInputItem) inputItem).setMin(minValue);
                                }
                            }
                            if (inputNode.has("MaxValue")) {
                                String maxValue = inputNode.get("MaxValue").asText();
                                if (MatchesHelper.isNum(maxValue)) {
                                    ((RangeInputItem) inputItem).setMax(maxValue);
                                }
                            }
                        }
                        inputItem.setName(inputName);
                        // The header key ties each item to the template whose header owns it.
                        inputItem.setHeaderKey(templateCode);
                        inputItems.add(inputItem);
                    }
                }
            } else {
                headerInputItem.setNeedExpand(false);
            }
        } else if (node.has("childTemplate")) {
            headerInputItem.setNeedExpand(false);
        }

    }

    public List<InputItem> getInputItems() {
        return inputItems;
    }

    public HeaderInputItem getHeaderInputItem() {
        return headerInputItem;
    }

    public boolean needHeader() {
        return true;
    }

    public void needDivider() {
        // Type 106 marks a divider, and its key carries the index, so index 2 gives divider2.
        dividerItem = new InputItem("divider" + index, 106);
    }

    public boolean hasDivider() {
        return dividerItem != null;
    }

    public InputItem getDividerItem() {
        return dividerItem;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void filterInput(String value) {

    }
}
