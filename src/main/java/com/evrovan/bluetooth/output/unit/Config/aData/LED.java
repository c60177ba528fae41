/*
 * Builds an on/off settings entry for the G2404 command. init sets the label, and InitM300 and
 * InitM500 set the same write and read strings. SetAllUnitConfig wraps the reply value in an
 * InputStateSwitch.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class LED extends SendConfigAdapter
{

    public LED(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_led");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2404/}{G1026}";
        this.GetConfigCommend = "{G2404?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2404/}{G1026}";
        this.GetConfigCommend = "{G2404?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // A reply with no text after its first slash, or one that ends in that slash, splits into
        // one element, so the switch starts from "1".
        String config = configs.length > index ? configs[index] : "1";
        super.SetUnitConfig(new InputStateSwitch(config,
                GetResources.GetString(myContext, "gs_condition_state")));

    }
}
