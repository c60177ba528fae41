/*
 * Builds a numeric settings entry edited through an InputEditText. The field accepts digits via
 * NumberKey0_9 and carries a TextIntegerRange of 1 to 4095. Both init variants load identical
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

public class NoDecodeTimeOut extends SendConfigAdapter
{

    public NoDecodeTimeOut(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_NoDecodeTimeOut");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2121/2}{G1026}";
        this.GetConfigCommend = "{G2121?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2121/2}{G1026}";
        this.GetConfigCommend = "{G2121?}";
    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // With no value in the reply, the field starts at "1", the lower end of the range set on
        // the field below.
        String config = configs.length > index ? configs[index] : "1";
        InputEditText inputEditText = new InputEditText(config,
                GetResources.GetString(myContext, "gs_condition_NoDecodeTimeOut"));
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(1, 4095));
        super.SetUnitConfig(inputEditText);
    }
}
