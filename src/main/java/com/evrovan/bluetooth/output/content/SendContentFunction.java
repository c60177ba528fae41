/*
 * Supplies the function send units. AddAllSendUnit builds all seven in a fixed order, and
 * GetSendUnit builds one by id. Both append each new unit to SendUnitList and leave it in
 * mySendUnit.
 */
package com.evrovan.bluetooth.output.content;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Function.SendChargeFast;
import com.evrovan.bluetooth.output.unit.Function.SendChargeNormal;
import com.evrovan.bluetooth.output.unit.Function.SendCloseRead;
import com.evrovan.bluetooth.output.unit.Function.SendCloseSleep;
import com.evrovan.bluetooth.output.unit.Function.SendDefaultSetting;
import com.evrovan.bluetooth.output.unit.Function.SendOpenRead;
import com.evrovan.bluetooth.output.unit.Function.SendStartScaner;
import com.evrovan.bluetooth.output.unit.SendAdapter;

public class SendContentFunction extends SendContent {

    public SendContentFunction(Context context) {
        super(context);
    }

    /**
     * Builds a SendStartScaner unit and appends it; id 11 reaches it.
     */
    private void SendA() {
        mySendUnit = new SendStartScaner(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendCloseRead() {
        mySendUnit = new SendCloseRead(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendOpenRead() {
        mySendUnit = new SendOpenRead(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendCloseSleep() {
        mySendUnit = new SendCloseSleep(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendDefaultSetting() {
        mySendUnit = new SendDefaultSetting(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendChargeFast() {
        mySendUnit = new SendChargeFast(myContext);
        SendUnitList.add(mySendUnit);
    }

    private void SendChargeNormal() {
        mySendUnit = new SendChargeNormal(myContext);
        SendUnitList.add(mySendUnit);
    }

    @Override
    public void AddAllSendUnit() {
        // In the list, CloseSleep comes second and OpenRead third. So index order differs from id
        // order, where 13 is CloseRead and 14 is OpenRead.
        SendA();
        SendCloseSleep();
        SendOpenRead();
        SendCloseRead();
        SendDefaultSetting();
        SendChargeFast();
        SendChargeNormal();
    }

    @Override
    public SendAdapter GetSendUnit(int id) {
        switch (id) {
            case 11:
                SendA();
                break;
            case 12:
                SendCloseSleep();
                break;
            case 13:
                SendCloseRead();
                break;
            case 14:
                SendOpenRead();
                break;
            case 15:
                SendDefaultSetting();
                break;
            case 16:
                SendChargeFast();
                break;
            case 17:
                SendChargeNormal();
                break;
        }
        return mySendUnit;
    }

}
