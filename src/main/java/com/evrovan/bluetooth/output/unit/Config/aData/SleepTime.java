/*
 * Builds a numeric settings entry backed by an InputEditText. The field takes digits through
 * NumberKey0_9 and carries a TextIntegerRange of 0 to 240. Both init variants load identical
 * command strings, and SetAllUnitConfig fills the field from the text after the first slash of the
 * reply.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class SleepTime extends SendConfigAdapter
{

    public SleepTime(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_hibernate");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2105/}{G1026}";
        this.GetConfigCommend = "{G2105?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2105/}{G1026}";
        this.GetConfigCommend = "{G2105?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // A reply without a value after its first slash gives the default "5", which lies inside
        // the 0 to 240 range set below.
        String config = configs.length > index ? configs[index] : "5";
        InputEditText inputEditText = new InputEditText(config, GetResources.GetString(myContext, "gs_condition_hibernate"));
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 240));
        super.SetUnitConfig(inputEditText);

    }
}
