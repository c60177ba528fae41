/*
 * Builds the settings entry for a single on/off option. init sets its label, and InitM300 and
 * InitM500 load the same write and read command strings. SetAllUnitConfig turns the reply into an
 * InputStateSwitch and hands it to the base class.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Buzzer extends SendConfigAdapter
{

    public Buzzer(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_buzzer");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2351/}{G1026}";
        this.GetConfigCommend = "{G2351?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2351/}{G1026}";
        this.GetConfigCommend = "{G2351?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        // split drops trailing empty strings, so a reply with nothing after its first slash gives
        // one element, and the "1" fallback below applies.
        String[] configs = ConfigString.split("/");

        int index = 1;
        String config = configs.length > index ? configs[index] : "1";
        super.SetUnitConfig(new InputStateSwitch(config,
                GetResources.GetString(myContext, "gs_condition_state")));

    }

}
