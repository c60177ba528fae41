/*
 * Supplies the read send units for arithmetic, scanner id, battery, version and charge state.
 * AddAllSendUnit appends all five in id order, so ids 101 to 105 match indexes 0 to 4. GetSendUnit
 * builds and appends one unit for a given id.
 */
package com.evrovan.bluetooth.output.content;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Read.ReadBattery;
import com.evrovan.bluetooth.output.unit.Read.ReadChargeState;
import com.evrovan.bluetooth.output.unit.Read.ReadVersion;
import com.evrovan.bluetooth.output.unit.Read.SendArithmetic;
import com.evrovan.bluetooth.output.unit.Read.SendScanerID;
import com.evrovan.bluetooth.output.unit.SendAdapter;

public class SendContentRead extends SendContent {

    public SendContentRead(Context context) {
        super(context);
    }

    private void Arithmetic() {
        mySendUnit = new SendArithmetic(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void ScanerID() {
        mySendUnit = new SendScanerID(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void ReadBattery() {
        mySendUnit = new ReadBattery(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void ReadVersion() {
        mySendUnit = new ReadVersion(myContext);
        SendUnitList.add(mySendUnit);
    }

    /**
     * Builds a ReadChargeState unit, reached by id 105.
     */
    private void ReadCharge() {
        mySendUnit = new ReadChargeState(myContext);
        SendUnitList.add(mySendUnit);
    }

    @Override
    public void AddAllSendUnit() {
        Arithmetic();
        ScanerID();
        ReadBattery();
        ReadVersion();
        ReadCharge();
    }

    @Override
    public SendAdapter GetSendUnit(int id) {
        switch (id) {
            case 101:
                Arithmetic();
                break;
            case 102:
                ScanerID();
                break;
            case 103:
                ReadBattery();
                break;
            case 104:
                ReadVersion();
                break;
            case 105:
                ReadCharge();
                break;
        }
        return mySendUnit;
    }

}
