/*
 * Drives a pulse-oximeter session over a Bluetooth stream as a command chain.
 * onConnectedThreadCompleted sends the confirm command, and onResponse passes each reply to the
 * shared DevicePackManager, then maps the code it returns to the next command to write. The order
 * is device number, time sync, pedometer setup, batched SpO2 and pulse reads, then day-unit and
 * minute-unit pedometer reads, with each batch acknowledged before the next. Results and errors
 * reach the optional delegate through runOnUIThread. Sync completion is posted once after the SpO2
 * phase and once after the pedometer phase.
 */
package com.welritor.ble.contec.contec_cms50d;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.DeviceData50DJ_Jar;
import com.contec.cms50dj_jar.DeviceDataPedometerJar;
import com.contec.cms50dj_jar.DevicePackManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.ble.contec.BaseConect;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ContecCMS50D extends BaseConect {
    // 返回码
    public static final int e_pack_deviceNum_back = 1;// 收到设备号
    public static final int e_time_success_back = 2;// 已成功校准时间
    public static final int e_time_fail_back = 3;// 校准时间失败
    public static final int e_pack_noData_back = 4;// 血氧、脉率无新数据
    public static final int e_allData_receiveSuccess_back = 5;// 全部数据接收成功
    public static final int e_oneData_receiveSuccess_back = 6;// 批量血氧、脉率数据接收成功
    public static final int e_request_fail_back = 7;// 请求血氧、脉率数据失败
    public static final int e_pedometer_success_back = 8;// 计步器设置成功
    public static final int e_pedometer_fail_back = 9;// 设置计步器数据失败
    public static final int e_pedometer_oneData_receiveSuccess_back = 10;// 计步器数据上传成功
    public static final int e_pedometer_lastData_receiveSuccess_back = 11;// 计步器最后一组数据接收成功
    public static final int e_pedometer_allData_receiveSuccess_back = 12;// 计步器数据上传完毕
    public static final int e_pedometer_noData_back = 13;// 没有计步器数据
    public static final int e_pedometer_min_oneData_receiveSuccess_back = 14;// 以分为单位的计步器数据上传成功
    public static final int e_pedometer_min_lastData_receiveSuccess_back = 15;// 以分为单位的最后一条数据
    public static final int e_pedometer_min_allData_receiveSuccess_back = 16;// 以分为单位数据上传完毕
    public static final int e_pedometer_request_fail_back = 17;// 请求计步器数据失败
    public static final int e_pedometer_min_request_fail_back = 18;// 以分为单位请求失败
    public static final int e_pedometer_min_noData_back = 19;// 以分为单位没有新数据
    /**
     * 最后一条血氧、脉率数据发送成功
     */
    public static final int e_lastData_sendSuccess_back = 20;

    /**
     * A single instance serves every onResponse call on this object, so the SpO2 list and
     * pedometer data read through its getters come from this shared manager.
     */
    private final DevicePackManager devicePackManager;
    /**
     * May be null; every callback checks it before use.
     */
    private ContecCMSSXTDelegate delegate;


    public ContecCMS50D(Context mContext, BluetoothDevice bluetoothDevice, ContecCMSSXTDelegate delegate) {
        super(mContext, bluetoothDevice);
        this.delegate = delegate;
        devicePackManager = new DevicePackManager();
    }

    @Override
    protected void onResponse(byte[] buffer, int offset, int size, OutputStream mmOutStream) throws IOException {
        // Only buffer and size are handed to the parser, and the code it returns alone decides the
        // next command, so the device and this switch advance one step per reply.
        int result = devicePackManager.arrangeMessage(buffer, size);
        switch (result) {
            case e_pack_deviceNum_back://设备号
                //成功收到数据
                //发送校准时间命令
                mmOutStream.write(DeviceCommand.correctionDateTime());
                break;
            case e_time_success_back:
                //校准时间成功,设置计步器信息
                mmOutStream.write(DeviceCommand.setPedometerInfo("170", "65", 0, 24, 5000, 1, 2));
                break;
            case e_pedometer_success_back:
                //计步器设置成功,读取血氧、脉率数据
                mmOutStream.write(DeviceCommand.getDataFromDevice());
                break;
            // The SpO2 list is posted first and then the day-unit pedometer read starts, so in a
            // full session the delegate gets onSyncCompleted twice: once with this list and once
            // with the pedometer object.
            case e_allData_receiveSuccess_back:
                DeviceData50DJ_Jar mDeviceData50DJ = devicePackManager.getDeviceData50dj();
                for (int i = 0; i < mDeviceData50DJ.getmSp02DataList().size(); i++) {
                    byte[] datas = (byte[]) mDeviceData50DJ.getmSp02DataList().get(i);
                }
                postSyncCompleted(mDeviceData50DJ.getmSp02DataList());
                //发送以天为单位读取计步器数据命令
                mmOutStream.write(DeviceCommand.dayPedometerDataCommand());
                break;
            case e_oneData_receiveSuccess_back:
                //批量血氧、脉率数据接收成功
                //告诉上传数据成功
                mmOutStream.write(DeviceCommand.dataUploadSuccessCommand());
                break;
            // The read loop leaves only on e_allData_receiveSuccess_back or e_pack_noData_back;
            // every other reply in this phase leads to another read or acknowledgement.
            case e_lastData_sendSuccess_back:
                //最后一条血氧、脉率数据发送成功,继续读取
                mmOutStream.write(DeviceCommand.getDataFromDevice());
                break;
            // Code 17 skips the day-unit read and goes straight to minute-unit data.
            case e_pedometer_request_fail_back:
                //继续读取以分为单位的数据
                mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                break;
            case e_pedometer_oneData_receiveSuccess_back:
                //以天为单位的批量计步数据上传完成
                //发送以天为单位读取计步器数据正确响应
                mmOutStream.write(DeviceCommand.dayPedometerDataSuccessCommand());
                break;
            case e_pedometer_lastData_receiveSuccess_back:
                //最后一组数据
                //发送以天为单位的继续读取
                mmOutStream.write(DeviceCommand.dayPedometerDataCommand());
                break;
            case e_pedometer_allData_receiveSuccess_back:
                //计步器以天为单位的数据上传完毕;
                DeviceDataPedometerJar mDeviceDataPedometers = devicePackManager.getM_DeviceDataPedometers();
                for (int i = 0; i < mDeviceDataPedometers.getmPedometerDataDayList().size(); i++) {
                    byte[] datas = (byte[]) mDeviceDataPedometers.getmPedometerDataDayList().get(i);
                }
                //发送命令读取以分为单位的数据
                mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                break;
            case e_pedometer_min_oneData_receiveSuccess_back:
                //以分为单位的数据批量上传成功
                //发送以分为单位读取计步器数据正确响应
                mmOutStream.write(DeviceCommand.minPedometerDataSuccessCommand());
                break;
            case e_pedometer_min_lastData_receiveSuccess_back:
                //以分钟为单位的最后一组数据
                //发送继续读取以分为单位的计步器信息数据命令
                mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                break;
            // This is where the command chain ends; no command follows.
            case e_pedometer_min_allData_receiveSuccess_back:
                //以分为单位的数据上传完毕
                postSyncCompleted(devicePackManager.getM_DeviceDataPedometers());
                break;
            // No command is written here, so the exchange halts after a failed time sync and the
            // delegate is not told; the same holds for e_request_fail_back.
            case e_time_fail_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "校准时间失败");

                break;
            // An empty list keeps the two-call pattern: the SpO2 result is posted first, and the
            // pedometer read still runs afterwards.
            case e_pack_noData_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "血氧、脉率无新数据");
                postSyncCompleted(new ArrayList<Object>());
                //发送以天为单位读取计步器数据命令
                mmOutStream.write(DeviceCommand.dayPedometerDataCommand());
                break;
            case e_request_fail_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "请求血氧、脉率数据失败");
                break;
            // A failed pedometer setup does not stop the session; the SpO2 read proceeds just as
            // it does after a successful setup.
            case e_pedometer_fail_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "设置计步器数据失败");
                //继续读取血氧、脉率数据
                mmOutStream.write(DeviceCommand.getDataFromDevice());
                break;
            case e_pedometer_noData_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "计步器以天为单位的数据上传失败");
                //继续读取以分为单位的数据
                mmOutStream.write(DeviceCommand.minPedometerDataCommand());
                break;
            // Both minute-unit failure codes still post the pedometer object, so the second
            // onSyncCompleted fires whether or not any minute data arrived.
            case e_pedometer_min_request_fail_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "以分为单位没有新数据");
                postSyncCompleted(devicePackManager.getM_DeviceDataPedometers());
                break;
            case e_pedometer_min_noData_back:
                Log.e("ContecCMS50D(康泰血氧仪)", "以分为单位数据接收失败");
                postSyncCompleted(devicePackManager.getM_DeviceDataPedometers());
                break;
            default:
                break;
        }
    }

    /**
     * Inside runOnUIThread it clears the delegate's connecting state before handing over results;
     * nothing is called if delegate is null.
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

    /**
     * Only message reaches the delegate; code is not forwarded.
     */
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
     * This is the first command after connecting; the device-number reply (code 1) starts the
     * chain in onResponse.
     */
    @Override
    protected void onConnectedThreadCompleted(OutputStream stream) throws IOException {
        // 发送指令
        stream.write(DeviceCommand.deviceConfirmCommand());
    }

    /**
     * onSyncCompleted receives either the list from getmSp02DataList or the object from
     * getM_DeviceDataPedometers, so implementers must tell the two apart by type.
     */
    public interface ContecCMSSXTDelegate extends Delegate {

        void onSyncCompleted(Object result);
    }
}
