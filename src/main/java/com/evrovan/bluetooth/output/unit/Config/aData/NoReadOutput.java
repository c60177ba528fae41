/*
 * Builds a two-part settings entry from one reply: an InputStateSwitch from the first
 * slash-separated value and an InputSelectChar from the second. Both are registered with the base
 * class. Both init variants use the same command strings.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputSelectChar;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class NoReadOutput extends SendConfigAdapter
{

    public NoReadOutput(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_noread");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2615//}{G1026}";
        this.GetConfigCommend = "{G2615?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2615//}{G1026}";
        this.GetConfigCommend = "{G2615?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // This switch defaults to "0", whereas the other on/off entries here default to "1".
        String config = configs.length > index ? configs[index] : "0";
        super.SetUnitConfig(new InputStateSwitch(config,
                GetResources.GetString(myContext, "gs_condition_state")));

        // Element 2 is the text after the second slash. For a reply such as "A/1" or "A/1/", split
        // yields only two elements, so the character field starts empty.
        String config2 = configs.length > index + 1 ? configs[index + 1] : "";
        // SetUnitConfig is called twice, so the base class receives the switch first and the
        // character selector second.
        SetUnitConfig(new InputSelectChar(config2,
                GetResources.GetString(myContext, "gs_condition_preamblecharacter")));
    }
}
