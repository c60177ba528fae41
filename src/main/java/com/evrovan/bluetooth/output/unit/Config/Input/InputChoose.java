/*
 * Adds to the base entry a nested list of strings that backs a choice-style input, which callers
 * read through ShowArrayList.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

import java.util.ArrayList;

public class InputChoose extends InputBase implements IInputChoose {
    protected ArrayList<ArrayList<String>> myArrayList;

    /**
     * Leaves myArrayList null, so ShowArrayList returns null for entries built with this
     * constructor.
     */
    public InputChoose(String send_content, String describing) {
        super(send_content, describing);
    }

    public InputChoose(String send_content, String describing, ArrayList<ArrayList<String>> my_array) {
        super(send_content, describing);
        this.myArrayList = my_array;
    }

    public InputChoose(String send_content, String describing, String show_content, ArrayList<ArrayList<String>> my_array) {
        super(send_content, describing, show_content);
        this.myArrayList = my_array;
    }

    public InputChoose(String send_content, String describing, int input_ui, String show_content, ArrayList<ArrayList<String>> my_array) {
        super(send_content, describing, input_ui, show_content);
        this.myArrayList = my_array;
    }

    @Override
    public ArrayList<ArrayList<String>> ShowArrayList() {
        return myArrayList;
    }
}
