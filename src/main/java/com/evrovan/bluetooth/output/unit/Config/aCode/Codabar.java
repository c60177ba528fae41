/*
 * Builds the Codabar settings page. init sets the shown name, and InitM300 and InitM500 set the
 * same send and query command strings. SetAllUnitConfig splits a slash-separated reply into one
 * input entry per setting and passes them to SetUnitConfig in a fixed order: four switches and one
 * numeric length field.
 */
package com.evrovan.bluetooth.output.unit.Config.aCode;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Codabar extends SendConfigAdapter {

    public Codabar(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_codeCodabar");
    }

    @Override
    public void InitM300() {
        mySendCommand = "{G2372/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2372?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2372/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2372?}";
    }

    @Override
    public void SetAllUnitConfig(String my_config) {
        // Part 0 is never read, while parts 1 to 5 are. A reply with fewer than six
        // slash-separated parts therefore throws ArrayIndexOutOfBoundsException partway through,
        // after some entries have already been passed on. For example, if the parts after the
        // first are 1/0/4/0/0, the length field starts at 4.
        String[] CodeCodabar = my_config.split("/");
        //Codabar是否支持配置：0-不支持，1-支持
        //Codabar使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(CodeCodabar[1], GetResources.GetString(myContext, "gs_condition_CodeCodabarState")));
        //Codabar是否输出起始停止符（0-关闭，1-开启）----------
        super.SetUnitConfig(new InputStateSwitch(CodeCodabar[2], GetResources.GetString(myContext, "gs_condition_CodeCodabarStartandStopOutputStatus")));
        //Codabar数据有效的最小长度----------
        InputEditText inputEditText = new InputEditText(CodeCodabar[3], GetResources.GetString(myContext, "gs_condition_CodeCodabarMinimumSymbolLength"));
        // Typing is limited through NumberKey0_9, and the text is watched by a TextIntegerRange
        // built from 0 and 32. Both are attached before the entry is handed to SetUnitConfig.
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 32));
        super.SetUnitConfig(inputEditText);
        //Codabar是否输出校验位（0-关闭，1-开启）----------
        super.SetUnitConfig(new InputStateSwitch(CodeCodabar[4], GetResources.GetString(myContext, "gs_condition_CodeCodabarCheckCharacterOutputStatus")));
        //Codabar的ASCII是否扩展（0-关闭，1-开启）----------
        super.SetUnitConfig(new InputStateSwitch(CodeCodabar[5], GetResources.GetString(myContext, "gs_condition_Code39FullASCIISet")));
    }
}
