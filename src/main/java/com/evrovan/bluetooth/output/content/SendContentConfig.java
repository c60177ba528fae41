/*
 * Supplies the scanner configuration send units, each built from the shared context.
 * AddAllSendUnit creates all nineteen units in a fixed order, while GetSendUnit builds a single
 * unit from a numeric id. Both go through the same private helpers. Each helper replaces
 * mySendUnit with a new unit and appends it to SendUnitList, so the list grows on every call of
 * either method.
 */
package com.evrovan.bluetooth.output.content;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.BluetoothNameHID;
import com.evrovan.bluetooth.output.unit.Config.BluetoothNameSPP;
import com.evrovan.bluetooth.output.unit.Config.PostambleCharacter;
import com.evrovan.bluetooth.output.unit.Config.PreambleCharacter;
import com.evrovan.bluetooth.output.unit.Config.aCode.Codabar;
import com.evrovan.bluetooth.output.unit.Config.aCode.Code128;
import com.evrovan.bluetooth.output.unit.Config.aCode.Code39;
import com.evrovan.bluetooth.output.unit.Config.aCode.Interleaved2of5;
import com.evrovan.bluetooth.output.unit.Config.aCode.UPCEAN;
import com.evrovan.bluetooth.output.unit.Config.aData.Buzzer;
import com.evrovan.bluetooth.output.unit.Config.aData.DecodesBeforeOutput;
import com.evrovan.bluetooth.output.unit.Config.aData.LED;
import com.evrovan.bluetooth.output.unit.Config.aData.NoDecodeTimeOut;
import com.evrovan.bluetooth.output.unit.Config.aData.NoReadOutput;
import com.evrovan.bluetooth.output.unit.Config.aData.OutputMode;
import com.evrovan.bluetooth.output.unit.Config.aData.SleepTime;
import com.evrovan.bluetooth.output.unit.Config.aData.TTR;
import com.evrovan.bluetooth.output.unit.Config.aData.TriggerMode;
import com.evrovan.bluetooth.output.unit.Config.aData.Volume;
import com.evrovan.bluetooth.output.unit.SendAdapter;

public class SendContentConfig extends SendContent {

    /**
     * Only stores the context; no units exist until AddAllSendUnit or GetSendUnit runs.
     */
    public SendContentConfig(Context context) {
        super(context);
    }

    @Override
    public void AddAllSendUnit() {
        SPPBluetoothName();
        HIDBluetoothName();
        PreambleCharacter();
        PostambleCharacter();
        TriggerMode();
        TTR();
        NoDecodeTimeOut();
        NoReadOutput();
        DecodesBeforeOutput();
        Buzzer();
        LED();
        OutputMode();
        SleepTime();
        SetVolume();

        // The symbology units follow the device and output settings, filling indexes 14 to 18.
        Code39();
        Code128();
        Codabar();
        Interleaved2of5();
        UPCEAN();
    }

    /**
     * Each helper like this one builds a fresh unit, makes it current and appends it, so calling
     * it twice leaves two separate units in the list.
     */
    private void SleepTime() {
        mySendUnit = new SleepTime(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SPPBluetoothName() {
        mySendUnit = new BluetoothNameSPP(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void HIDBluetoothName() {
        mySendUnit = new BluetoothNameHID(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void PostambleCharacter() {
        mySendUnit = new PostambleCharacter(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void PreambleCharacter() {
        mySendUnit = new PreambleCharacter(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void OutputMode() {
        mySendUnit = new OutputMode(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void LED() {
        mySendUnit = new LED(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void Buzzer() {
        mySendUnit = new Buzzer(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void NoReadOutput() {
        mySendUnit = new NoReadOutput(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void TriggerMode() {
        mySendUnit = new TriggerMode(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void NoDecodeTimeOut() {
        mySendUnit = new NoDecodeTimeOut(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void TTR() {
        mySendUnit = new TTR(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void DecodesBeforeOutput() {
        mySendUnit = new DecodesBeforeOutput(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SetVolume() {
        mySendUnit = new Volume(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void Code39() {
        mySendUnit = new Code39(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void Code128() {
        mySendUnit = new Code128(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void Codabar() {
        mySendUnit = new Codabar(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void Interleaved2of5() {
        mySendUnit = new Interleaved2of5(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void UPCEAN() {
        mySendUnit = new UPCEAN(myContext);
        SendUnitList.add(mySendUnit);
    }

    @Override
    public SendAdapter GetSendUnit(int id) {
        // Lookup and construction happen together: fetching a unit by id also appends a new
        // instance to SendUnitList, so a caller that has already run AddAllSendUnit ends up with
        // two units of that kind.
        switch (id) {
            case 1001:
                SleepTime();
                break;
            case 1002:
                SPPBluetoothName();
                break;
            case 1003:
                HIDBluetoothName();
                break;
            case 1004:
                PostambleCharacter();
                break;
            case 1005:
                PreambleCharacter();
                break;
            case 1006:
                OutputMode();
                break;
            case 1007:
                LED();
                break;
            case 1008:
                Buzzer();
                break;
            case 1009:
                NoReadOutput();
                break;
            case 1010:
                TriggerMode();
                break;
            case 1011:
                NoDecodeTimeOut();
                break;
            case 1012:
                TTR();
                break;
            case 1013:
                DecodesBeforeOutput();
                break;
            case 1014:
                SetVolume();
                break;
            case 1100:
                Code39();
                break;
            case 1101:
                Code128();
                break;
            case 1102:
                Codabar();
                break;
            case 1103:
                Interleaved2of5();
                break;
            case 1104:
                UPCEAN();
                break;
        }
        return mySendUnit;
    }

}
