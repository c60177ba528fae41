/*
 * Builds a five-choice settings entry. GetShow supplies the labels, and GetSend supplies the
 * values "0" to "4", paired by position. Both init variants load the same command strings.
 * SetAllUnitConfig reads the value after the first slash and builds an InputChoose with that value
 * preselected, its label, and the full label-to-value list.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputChoose;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class TriggerMode extends SendConfigAdapter
{

    public TriggerMode(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_triggermode");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G2101/}{G1026}";
        this.GetConfigCommend = "{G2101?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G2101/}{G1026}";
        this.GetConfigCommend = "{G2101?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        String[] configs = ConfigString.split("/");

        int index = 1;
        // When the reply has no value after its first slash, the fallback "3" is used, which
        // selects the fourth label.
        String config = configs.length > index ? configs[index] : "3";
        // Send values start at 0, so the parsed value is used directly as the label index; for
        // example "3" gives GetShow()[3]. A value outside 0 to 4, or one that is not a number,
        // throws here.
        super.SetUnitConfig(new InputChoose(config,
                GetResources.GetString(myContext, "gs_condition_triggermode"), 5,
                GetShow()[Integer.valueOf(config)],
                GetArrayList(GetShow(), GetSend())));

    }

    /**
     * The order must match GetSend, because the label at position i is the one shown for send
     * value i.
     */
    public String[] GetShow()
    {
        return new String[]{
                GetResources.GetString(myContext, "gs_triggermode_sequence"),
                GetResources.GetString(myContext, "gs_triggermode_sequence_oneoutput"),
                GetResources.GetString(myContext, "gs_triggermode_externamleave"),
                GetResources.GetString(myContext, "gs_triggermode_externaledge"),
                GetResources.GetString(myContext, "gs_triggermode_serialdata")
        };
    }

    public String[] GetSend()
    {
        return new String[]{"0", "1", "2", "3", "4"};
    }
}
