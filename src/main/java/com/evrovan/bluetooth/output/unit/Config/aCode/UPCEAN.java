/*
 * Builds the UPC/EAN settings page. init sets the shown name, and InitM300 and InitM500 set the
 * same send and query command strings. SetAllUnitConfig splits a slash-separated reply into seven
 * switch entries, covering four symbologies and three supplemental settings, followed by one
 * numeric length field, and passes each to SetUnitConfig in reply order.
 */
package com.evrovan.bluetooth.output.unit.Config.aCode;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class UPCEAN extends SendConfigAdapter {
    public UPCEAN(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_UPCEAN");
    }

    @Override
    public void InitM300() {
        // This is the same string InitM500 sets, so the choice of model does not change the
        // commands this page sends or queries.
        mySendCommand = "{G2390/1/1/1/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2390?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2390/1/1/1/1/0/0/0/0}{G1026}";
        GetConfigCommend = "{G2390?}";
    }

    @Override
    public void SetAllUnitConfig(String my_config) {
        // Parts 1 to 8 are read and part 0 is skipped, so a reply needs at least nine
        // slash-separated parts. With fewer, ArrayIndexOutOfBoundsException is thrown after the
        // earlier switches have been added. For example, if the parts after the first are
        // 1/1/1/1/0/0/0/13, the four symbology switches get 1, the supplemental switches get 0,
        // and the length field starts at 13.
        String[] upCean = my_config.split("/");
        //UPCA使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[1], GetResources.GetString(myContext, "gs_condition_UPCAState")));
        //UPCE使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[2], GetResources.GetString(myContext, "gs_condition_UPCEState")));
        //EAN8使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[3], GetResources.GetString(myContext, "gs_condition_EAN8State")));
        //EAN13使能（0-关闭，1-开启，2-扫码不可触发但支持读取）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[4], GetResources.GetString(myContext, "gs_condition_EAN13State")));
        //UPC-EAN补充码使能（0-关闭，1-开启）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[5], GetResources.GetString(myContext, "gs_condition_UPCEANSupplementalStatus")));
        //UPC-EAN是否支持两位补充码（0-不支持，1-支持）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[6], GetResources.GetString(myContext, "gs_condition_UPCEANSupplemental2Status")));
        //UPC-EAN是否支持五位补充码（0-不支持，1-支持）----------
        super.SetUnitConfig(new InputStateSwitch(upCean[7], GetResources.GetString(myContext, "gs_condition_UPCEANSupplemental5Status")));
        //UPC-EAN的符号长度有效码----------
        InputEditText inputEditText = new InputEditText(upCean[8], GetResources.GetString(myContext, "gs_condition_UPCEANSymbolLength"));
        // The length field gets the digit key listener and a TextIntegerRange built from 0 and 32,
        // and it is added after all seven switches.
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 32));
        super.SetUnitConfig(inputEditText);
    }
}
