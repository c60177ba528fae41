/*
 * Reads stored blood-glucose records from a meter over a Bluetooth stream. The connect hook asks
 * for the device ID, and onResponse turns each code from the shared DevicePackManager into the
 * next command. An old-device or new-device reply selects one of two time-sync commands, and a
 * successful sync requests the data. The data code converts the parsed records into
 * BleCallBackDataEntity objects and posts them to the optional delegate.
 */
package com.welritor.ble.contec.contec_cmssxt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.contec.jar.cmssxt.CmssxtDataJar;
import cn.com.contec.jar.cmssxt.DeviceCommand;
import cn.com.contec.jar.cmssxt.DevicePackManager;

import com.welritor.android.AndroidUtilities;
import com.welritor.ble.contec.BaseConect;
import com.welritor.ble.entity.BleCallBackDataEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContecCMSSXT extends BaseConect {
    // 返回码
    public static final int e_pack_glu_back = 1;// 最终返回码,显示的是血糖
    public static final int e_pack_fail_back = 2;// 接收数据失败
    public static final int e_time_success_back = 3;// 重新设置完日期的返回码,发送获取数据命令
    public static final int e_time_fail_back = 4;// 校正时间失败
    public static final int e_pack_noData_back = 7;// 无数据
    public static final int e_old_device_back = 8;// 旧设备
    public static final int e_new_device_back = 9;// 新设备
    private final DevicePackManager devicePackManager;
    private ContecCMSSXTDelegate delegate;


    public ContecCMSSXT(Context mContext, BluetoothDevice bluetoothDevice, ContecCMSSXTDelegate delegate) {
        super(mContext, bluetoothDevice);
        this.delegate = delegate;
        devicePackManager = new DevicePackManager();
    }

    @Override
    protected void onResponse(byte[] buffer, int offset, int size, OutputStream mmOutStream) throws IOException {
        int result = devicePackManager.arrangeMessage(buffer, size);
        switch (result) {
            case e_pack_glu_back:
                //读取数据
                ArrayList<CmssxtDataJar> m_DeviceDatas = devicePackManager.m_DeviceDatas;
                List<BleCallBackDataEntity> list = new ArrayList<>();

                // Each record becomes one entity with a fixed device name, key GLU holding the
                // value as a string, and the saved date as its time; for example, m_data 5.6 gives
                // "5.6".
                for (int i = 0; i < m_DeviceDatas.size(); i++) {
                    CmssxtDataJar data = m_DeviceDatas.get(i);
                    double m_data = data.m_data;
                    String m_saveDate = data.m_saveDate;
                    BleCallBackDataEntity entity = new BleCallBackDataEntity();
                    entity.setDeviceName("BG011187");
                    entity.put("GLU", m_data + "");
                    entity.setTime(m_saveDate);
                    list.add(entity);
                    Log.e("ContecCMSSXT", "血糖数据" + i + ":" + data.toString());
                }
                // Clearing after the copy empties the shared list, so records already posted are
                // not left in it for the next e_pack_glu_back.
                devicePackManager.m_DeviceDatas.clear();
                postSyncCompleted(list);
                break;
            // Failure codes only log; no command follows and the delegate is not told, so the
            // session waits.
            case e_pack_fail_back:
                Log.e("ContecCMSSXT", "接收数据失败");
                break;
            case e_time_fail_back:
                Log.e("ContecCMSSXT", "校正时间失败");
                break;
            case e_time_success_back:
                //发送指令获取数据
                mmOutStream.write(DeviceCommand.command_requestData());
                break;
            case e_old_device_back:
                //发送校准时间命令
                mmOutStream.write(DeviceCommand.command_VerifyTime());
                break;
            case e_new_device_back:

                //发送校准时间命令
                mmOutStream.write(DeviceCommand.command_VerifyTimeSS());
                break;

            // An empty list still completes the sync, so on a no-data reply the delegate always
            // receives onSyncCompleted.
            case e_pack_noData_back:
                Log.e("ContecCMSSXT", "无数据");
                postSyncCompleted(new ArrayList<BleCallBackDataEntity>());
                break;

            default:
                break;
        }
    }

    /**
     * Callers here always pass a List of BleCallBackDataEntity; the connecting flag is cleared
     * before the list is handed over, and nothing happens if delegate is null.
     */
    private void postSyncCompleted(final Object results) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onConnecting(false);
                    delegate.onSyncCompleted(results);
                }
            }
        });
    }

    @Override
    protected void onConnectError(int code, String message) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onConnectError(message);
                }
            }
        });
    }

    /**
     * The ID request opens the exchange; its reply must come back as code 8 or 9 to choose a
     * time-sync command.
     */
    @Override
    protected void onConnectedThreadCompleted(OutputStream stream) throws IOException {
        // 发送指令
        stream.write(DeviceCommand.command_ReadID());
    }

    public interface ContecCMSSXTDelegate extends Delegate {

        void onSyncCompleted(Object result);
    }
}
