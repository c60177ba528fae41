/*
 * Builds a two-choice settings entry. GetShow supplies the labels and GetSend the values sent to
 * the device, paired by position. Both init variants load the same command strings.
 * SetAllUnitConfig reads the value after the first slash and preselects the matching label in an
 * InputChoose.
 */
package com.evrovan.bluetooth.output.unit.Config.aData;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputChoose;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class Change extends SendConfigAdapter
{

    public Change(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        this.myShowName = GetResources.GetString(myContext, "gs_set_change");
    }

    @Override
    public void InitM300()
    {
        this.mySendCommand = "{G1071/}{G1026}";
        this.GetConfigCommend = "{G1071?}";
    }

    @Override
    public void InitM500()
    {
        this.mySendCommand = "{G1071/}{G1026}";
        this.GetConfigCommend = "{G1071?}";

    }

    @Override
    public void SetAllUnitConfig(String ConfigString)
    {
        // Only element 1 is read, so anything after a second slash in the reply is ignored.
        String[] configs = ConfigString.split("/");

        int index = 1;
        // This falls back to the first send value "2", which maps to the start of the show list.
        String config = configs.length > index ? configs[index] : "2";
        // send values start at "2", so the shown entry is offset by 2
        super.SetUnitConfig(new InputChoose(config,
                GetResources.GetString(myContext, "gs_condition_output"), 5,
                GetShow()[Integer.valueOf(config).intValue() - 2],
                GetArrayList(GetShow(), GetSend())));
    }

    /**
     * The order must stay aligned with GetSend, because label i is shown for send value i + 2; for
     * example "3" selects the second label.
     */
    public String[] GetShow()
    {
        return new String[]{GetResources.GetString(myContext, "从模式"),
                GetResources.GetString(myContext, "主模式")};
    }

    public String[] GetSend()
    {
        return new String[]{"2", "3"};
    }
}
