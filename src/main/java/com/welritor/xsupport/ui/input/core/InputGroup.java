/*
 * Ordered holder of InputNode objects; add appends to the end and getInputNodes returns the live
 * list.
 */
package com.welritor.xsupport.ui.input.core;

import java.util.LinkedList;

public class InputGroup {

    private final LinkedList<InputNode> inputNodes = new LinkedList<>();

    public void add(InputNode inputNode) {
        this.inputNodes.addLast(inputNode);
    }

    public LinkedList<InputNode> getInputNodes() {
        return inputNodes;
    }

}
