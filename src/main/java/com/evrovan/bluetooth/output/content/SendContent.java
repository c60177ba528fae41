/*
 * Base for groups of send units. Subclasses fill SendUnitList through AddAllSendUnit or build one
 * unit by id through GetSendUnit, and mySendUnit holds the unit built most recently.
 */
package com.evrovan.bluetooth.output.content;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.SendAdapter;

import java.util.ArrayList;

public abstract class SendContent {
    protected Context myContext;
    protected ArrayList<SendAdapter> SendUnitList = new ArrayList<SendAdapter>();
    protected SendAdapter mySendUnit;

    public SendContent(Context context) {
        super();
        myContext = context;
    }

    public abstract SendAdapter GetSendUnit(int id);

    public abstract void AddAllSendUnit();

    public ArrayList<SendAdapter> getSendUnitList() {
        return SendUnitList;
    }

}
