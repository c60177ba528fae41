/*
 * Builds input groups from the "templates" array of a JSON root, making one InputNode per template
 * in array order. format puts every node into a single group, while formatInput wraps each node in
 * its own group.
 */
package com.welritor.xsupport.ui.input.core;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class InputFactory {

    public static InputGroup format(JsonNode rootNode) {
        InputGroup inputGroup = new InputGroup();

        JsonNode templatesNode = rootNode.get("templates");

        InputNode inputNode;
        for (int i = 0; i < templatesNode.size(); i++) {
            JsonNode tempTemplateNode = templatesNode.get(i);
            inputNode = new InputNode(i, tempTemplateNode);
            // Every node except the last gets a divider; with three templates, indices 0 and 1 get
            // one and index 2 does not.
            if (i < templatesNode.size() - 1) {
                inputNode.needDivider();
            }
            inputGroup.add(inputNode);
        }

        return inputGroup;
    }

    public static List<InputGroup> formatInput(JsonNode rootNode) {
        List<InputGroup> inputGroups = new ArrayList<>();

        JsonNode templatesNode = rootNode.get("templates");
        InputNode inputNode;
        for (int i = 0; i < templatesNode.size(); i++) {
            JsonNode tempTemplateNode = templatesNode.get(i);
            inputNode = new InputNode(i, tempTemplateNode);
            if (i < templatesNode.size() - 1) {
                inputNode.needDivider();
            }
            InputGroup inputGroup = new InputGroup();
            inputGroup.add(inputNode);

            inputGroups.add(inputGroup);
        }

        return inputGroups;
    }
}
