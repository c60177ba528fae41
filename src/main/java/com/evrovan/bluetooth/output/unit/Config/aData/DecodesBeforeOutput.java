/*
 * Builds a numeric text-field settings entry. init sets the label, and both init variants load the
 * same write and read commands. SetAllUnitConfig fills an InputEditText from the reply, limits
 * typing to digits with NumberKey0_9, attaches a TextIntegerRange of 0 to 10, and passes the field
 * to the base class.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.Layout.ui.keyListener.NumberKey0_9;
import com.evrovan.bluetooth.output.Layout.ui.keyListener.TextIntegerRange;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class DecodesBeforeOutput extends SendConfigAdapter
{

    public DecodesBeforeOutput(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_DecodesBeforeOutput");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2122/}{G1026}";
        this.GetConfigCommend = "{G2122?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2122/}{G1026}";
        this.GetConfigCommend = "{G2122?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // Unlike the other numeric entries, a missing value leaves the field empty instead of
        // filling in a default number.
        String config = configs.length > index ? configs[index] : "";
        InputEditText inputEditText = new InputEditText(config,
                GetResources.GetString(myContext, "gs_condition_DecodesBeforeOutput"));
        inputEditText.setKeyListener(new NumberKey0_9());
        inputEditText.setTextWatcher(new TextIntegerRange(0, 10));
        super.SetUnitConfig(inputEditText);
    }
}
