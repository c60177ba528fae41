/*
 * Same shape as the HID name setting but bound to the G1070 command pair. Both model setups fill
 * the templates identically, and SetAllUnitConfig builds one text input from the value after the
 * first "/". GetSendCommand then places that input into "{G1070/}{G1026}".
 */
package com.evrovan.bluetooth.output.unit.Config;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKeyCharacter;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextLengthRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class BluetoothNameSPP extends SendConfigAdapter {
    public BluetoothNameSPP(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_sppbluetoothname");
    }

    @Override
    public void InitM300() {
        mySendCommand = "{G1070/}{G1026}";
        GetConfigCommend = "{G1070?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G1070/}{G1026}";
        GetConfigCommend = "{G1070?}";
    }

    @Override
    public void SetAllUnitConfig(String CodeConfig) {
        // With "{G1070/Desk" State becomes "Desk". With "{G1070" or "{G1070/" the array has length
        // 1, since split drops trailing empties, so the input starts empty. Anything after a
        // second "/" is ignored.
        String[] Main = CodeConfig.split("/");
        String State = "";
        if (Main.length > 1)
            State = Main[1];
        InputEditText mEdit = new InputEditText(State, GetResources.GetString(myContext, "gs_condition_bluetoothname"));
        mEdit.setKeyListener(new NumberKeyCharacter());
        mEdit.setTextWatcher(new TextLengthRange(0, 100));
        // A single input here means the rebuilt command has exactly one "/" field.
        super.SetUnitConfig(mEdit);
    }

}
