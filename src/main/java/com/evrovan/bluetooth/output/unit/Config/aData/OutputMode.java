/*
 * Builds a four-choice settings entry, pairing the labels from GetShow with the send values "1" to
 * "4" from GetSend by position. Both init variants load the same command strings. SetAllUnitConfig
 * reads the value after the first slash and preselects its label in an InputChoose that also holds
 * the full label-to-value list.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputChoose;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class OutputMode extends SendConfigAdapter
{

    public OutputMode(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_output");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2104/}{G1026}";
        this.GetConfigCommend = "{G2104?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2104/}{G1026}";
        this.GetConfigCommend = "{G2104?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        // This is the only entry that checks for null; a null reply adds no config unit at all.
        if (ConfigString != null)
        {
            String[] configs = ConfigString.split("/");

            int index = 1;
            String config = configs.length > index ? configs[index] : "1";
            // Send values start at 1, so the label index is the value minus index; for example "3"
            // gives GetShow()[2], the third label. A value outside 1 to 4, or one that is not a
            // number, throws before the InputChoose is built.
            super.SetUnitConfig(new InputChoose(config,
                    GetResources.GetString(myContext, "gs_condition_output"), 5,
                    GetShow()[Integer.valueOf(config) - index],
                    GetArrayList(GetShow(), GetSend())));

        }
    }

    /**
     * Keep this in step with GetSend: both arrays are rebuilt on every call and must have the same
     * length and order.
     */
    public String[] GetShow()
    {
        return new String[]{GetResources.GetString(myContext, "gs_output_serialport"),
                GetResources.GetString(myContext, "gs_output_usb"),
                GetResources.GetString(myContext, "gs_output_bluetooth"),
                GetResources.GetString(myContext, "gs_output_usb1")};
    }

    public String[] GetSend()
    {
        return new String[]{"1", "2", "3", "4"};
    }
}
