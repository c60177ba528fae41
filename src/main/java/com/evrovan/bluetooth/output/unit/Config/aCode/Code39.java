/*
 * Builds the Code39 settings page. init sets the shown name, and InitM300 and InitM500 set the
 * same command strings. SetAllUnitConfig splits a slash-separated reply and adds entries in reply
 * order: three switches, a numeric length field, then one more switch.
 */
package com.evrovan.bluetooth.output.unit.Config.aCode;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Code39 extends SendConfigAdapter {
    public Code39(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_code39");
    }

    @Override
    public void InitM300() {
        mySendCommand = "{G2371/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2371?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2371/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2371?}";
    }


    @Override
    public void SetAllUnitConfig(String my_config) {
        // Parts 1 to 5 are read and part 0 is skipped. Fewer than six parts throws
        // ArrayIndexOutOfBoundsException, and any earlier entries will already have been added.
        // For example, if the parts after the first are 1/1/0/6/0, the length field starts at 6
        // and the last switch gets 0.
        String[] code39 = my_config.split("/");
        //code39使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(code39[1], GetResources.GetString(myContext, "gs_condition_Code39State")));
        //code39是否检验码----------
        super.SetUnitConfig(new InputStateSwitch(code39[2], GetResources.GetString(myContext, "gs_condition_Code39CheckCharacterStatus")));
        //code39是否输出校验位（0-不输出，1-输出）----------
        super.SetUnitConfig(new InputStateSwitch(code39[3], GetResources.GetString(myContext, "gs_condition_Code39CheckCharacterOutputStatus")));
        //code39数据有效的最小长度----------
        InputEditText inputEditText = new InputEditText(code39[4], GetResources.GetString(myContext, "gs_condition_Code39MinimumSymbolLength"));
        // The length field gets the digit key listener and a TextIntegerRange built from 0 and 32
        // before it is added, between the check-character switches and the ASCII switch.
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 32));
        super.SetUnitConfig(inputEditText);
        //code39是否支持完整的ASCII码集----------
        super.SetUnitConfig(new InputStateSwitch(code39[5], GetResources.GetString(myContext, "gs_condition_Code39FullASCIISet")));


    }
}
