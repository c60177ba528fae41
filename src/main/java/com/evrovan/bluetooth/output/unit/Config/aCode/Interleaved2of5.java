/*
 * Builds the Interleaved 2 of 5 settings page. init sets the shown name, and both model init
 * methods set identical command strings. SetAllUnitConfig splits a slash-separated reply into
 * three switch entries and one numeric length entry, added in reply order.
 */
package com.evrovan.bluetooth.output.unit.Config.aCode;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Interleaved2of5 extends SendConfigAdapter {

    public Interleaved2of5(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_codei25");
    }

    @Override
    public void InitM300() {
        mySendCommand = "{G2373/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2373?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2373/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2373?}";
    }


    @Override
    public void SetAllUnitConfig(String my_config) {
        // Parts 1 to 4 are read, part 0 is skipped and any later parts are ignored. A reply with
        // fewer than five parts throws ArrayIndexOutOfBoundsException after the earlier switches
        // have been passed on. For example, if the parts after the first are 1/0/0/8, the length
        // field starts at 8.
        String[] Codei25 = my_config.split("/");
        //Codei25使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(Codei25[1], GetResources.GetString(myContext, "gs_condition_Codei25State")));
        //Codei25是否检验码----------
        super.SetUnitConfig(new InputStateSwitch(Codei25[2], GetResources.GetString(myContext, "gs_condition_Codei25CheckCharacterStatus")));
        //Codei25是否输出校验位（0-不输出，1-输出）----------
        super.SetUnitConfig(new InputStateSwitch(Codei25[3], GetResources.GetString(myContext, "gs_condition_Codei25CheckCharacterOutputStatus")));
        //Codei25数据有效的最小长度----------
        InputEditText inputEditText = new InputEditText(Codei25[4], GetResources.GetString(myContext, "gs_condition_Codei25MinimumSymbolLength"));
        // Attaches NumberKey0_9 and a TextIntegerRange built from 0 and 32, then adds the length
        // field last.
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 32));
        super.SetUnitConfig(inputEditText);
    }

}
