/*
 * Builds the Code128 settings page. init sets the shown name, and both model init methods set
 * identical send and query command strings. SetAllUnitConfig maps a slash-separated reply to one
 * switch entry and one numeric length entry.
 */
package com.evrovan.bluetooth.output.unit.Config.aCode;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Code128 extends SendConfigAdapter {
    public Code128(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_code128");
    }


    @Override
    public void InitM300() {
        mySendCommand = "{G2375/1/0}{G1026}";
        GetConfigCommend = "{G2375?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2375/1/0}{G1026}";
        GetConfigCommend = "{G2375?}";
    }


    @Override
    public void SetAllUnitConfig(String my_config) {
        // Only parts 1 and 2 are read: the switch value, then the length. Part 0 is skipped and
        // extra parts are ignored. A reply with fewer than three parts throws
        // ArrayIndexOutOfBoundsException, possibly after the switch entry has already been passed
        // on.
        String[] code128 = my_config.split("/");
        //code128使能（0-不可触发，1-可扫码触发，2-不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(code128[1], GetResources.GetString(myContext, "gs_condition_Code128State")));
        //code128数据有效的最小长度----------
        InputEditText inputEditText = new InputEditText(code128[2], GetResources.GetString(myContext, "gs_condition_Code128MinimumSymbolLength"));
        // Attaches the digit key listener and a TextIntegerRange built from 0 and 32 before the
        // entry is passed on.
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 32));
        super.SetUnitConfig(inputEditText);
    }
}
