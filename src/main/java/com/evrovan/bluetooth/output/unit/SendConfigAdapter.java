/*
 * Extends a setting with a query command and with inputs that rebuild the set command.
 * SetAllUnitConfig, fed a read-back value, adds inputs through SetUnitConfig. GetSendCommand joins
 * their SendContent values into the template in the order they were added.
 */
package com.evrovan.bluetooth.output.unit;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.IInputBase;
import com.evrovan.bluetooth.output.unit.Config.Input.IInputChoose;

import java.util.ArrayList;

/**
 * 单元设置基类
 */
public abstract class SendConfigAdapter extends SendAdapter {
    /**
     * 获取扫描枪参数
     */
    protected String GetConfigCommend;


    public SendConfigAdapter(Context context) {
        super(context);
    }

    @Override
    public String GetSendCommand() {
        // Example: "{G2043//}{G1026}" with inputs "1" and "0D" gives "{G2043/1/0D}{G1026}". The
        // template's fields are dropped (default values included), each input adds one "/" field.
        String[] Send = mySendCommand.split("/");
        String sendC = Send[0];
        for (IInputBase pics : this.mySendConfig) {
            sendC += "/" + pics.SendContent();
        }
        // The suffix starts at the template's first "}", so the template must contain one. With
        // mySendCommand "" indexOf gives -1 and substring throws.
        sendC += mySendCommand.substring(mySendCommand.indexOf('}'));

        return sendC;
    }

    /**
     * 设置发送指令的状态组件
     */
    protected void SetUnitConfig(IInputBase Content) {
        // Inputs are never removed here, so each SetAllUnitConfig call on the same instance
        // appends further "/" fields.
        mySendConfig.add(Content);
    }

    /**
     * 设置发送指令的状态组件
     */
    protected void SetUnitConfig(IInputChoose Content) {
        // Both overloads add to the same list. IInputChoose must be assignable to IInputBase for
        // this to compile, so the two behave alike.
        mySendConfig.add(Content);
    }

    /**
     * 获取扫描枪参数
     */
    public String GetConfigCommend() {
        return GetConfigCommend;
    }

    /**
     * 将两个数组进行组合
     *
     * @param ValueKey   读取参数数组
     * @param ValueValue 获得列表
     */
    protected ArrayList<ArrayList<String>> GetArrayList(String[] ValueKey, String[] ValueValue) {
        // Pairs entries by index, value first then key. For example, keys {"0","1"} with values
        // {"Off","On"} give [["Off","0"],["On","1"]]. The loop runs over ValueKey, so ValueValue
        // needs at least as many entries.
        ArrayList<ArrayList<String>> MainData = new ArrayList<ArrayList<String>>();
        for (int ii = 0; ii < ValueKey.length; ii++) {
            ArrayList<String> SearchList = new ArrayList<String>();
            SearchList.add(ValueValue[ii]);
            SearchList.add(ValueKey[ii]);
            MainData.add(SearchList);
        }
        return MainData;
    }

    /**
     * 设置所有扫描参数
     */
    public abstract void SetAllUnitConfig(String CodeConfig);
}
