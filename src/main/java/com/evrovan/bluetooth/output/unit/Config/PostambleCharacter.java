/*
 * Describes a setting with two fields, an on/off state and a character, both sent in the
 * "{G2043//}{G1026}" template. SetAllUnitConfig parses a read-back value into a state switch and a
 * character chooser, in that order. That order fixes which "/" field each value fills when
 * GetSendCommand rebuilds the command.
 */
package com.evrovan.bluetooth.output.unit.Config;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.InputSelectChar;
import com.evrovan.bluetooth.output.unit.Config.Input.InputStateSwitch;
import com.evrovan.bluetooth.output.unit.SendConfigAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

public class PostambleCharacter extends SendConfigAdapter {
    public PostambleCharacter(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        myShowName = GetResources.GetString(myContext, "gs_set_postamblecharacter");
    }

    @Override
    public void InitM300() {
        mySendCommand = "{G2043//}{G1026}";
        GetConfigCommend = "{G2043?}";
    }

    @Override
    public void InitM500() {
        mySendCommand = "{G2043//}{G1026}";
        GetConfigCommend = "{G2043?}";
    }

    @Override
    public void SetAllUnitConfig(String CodeConfig) {
        // For "{G2043/0/A" the switch gets "0" and the chooser gets "A". A missing field leaves
        // the state at "1" and the character empty.
        String[] Main = CodeConfig.split("/");
        String State = "1";
        if (Main.length > 1)
            State = Main[1];
        // Added first, so its value fills the first "/" field of the rebuilt command.
        super.SetUnitConfig(new InputStateSwitch(State, GetResources.GetString(myContext, "gs_condition_state")));

        String EndTerminator = "";
        if (Main.length > 2)
            EndTerminator = Main[2];
        super.SetUnitConfig(new InputSelectChar(EndTerminator, GetResources.GetString(myContext, "gs_condition_postamblecharacter")));
    }

}
