/*
 * Downloads stored records from a PM10 device over a Bluetooth stream. After the time-set command
 * sent on connect, onResponse switches on the first byte of each parsed reply. It first reads the
 * record count, then for each record requests its info and then its waveform, stepping index from
 * 1 up to count. Completion is posted to the delegate when the last waveform arrives or when there
 * are no records. Because count and index persist in fields across calls and index is never reset,
 * one instance serves one download.
 */
package com.welritor.ble.contec.contec_pm10;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.contec.jar.pm10.DeviceCommand;
import com.contec.jar.pm10.DeviceData;
import com.contec.jar.pm10.DevicePackManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.ble.contec.BaseConect;

import java.io.IOException;
import java.io.OutputStream;

public class ContecPM10 extends BaseConect {

    /**
     * Codes are compared against the unsigned first byte, so they lie in 0..255.
     */
    public static final int e_delete_success_back = 192;
    public static final int e_pack_count_back = 224;
    public static final int e_case_success_back = 225;
    public static final int e_time_success_back = 242;
    public static final int e_wave_success_back = 255;
    private final DevicePackManager devicePackManager;
    private ContecPM10Delegate delegate;
    /**
     * count holds the total from the count reply; index is the 1-based record being read and only
     * ever grows.
     */
    private int count = 0;
    private int index = 1;


    public ContecPM10(Context mContext, BluetoothDevice bluetoothDevice, ContecPM10Delegate delegate) {
        super(mContext, bluetoothDevice);
        this.delegate = delegate;
        devicePackManager = new DevicePackManager();
    }

    @Override
    protected void onResponse(byte[] buffer, int offset, int size, OutputStream mmOutStream) throws IOException {
        // Only result[0] is read; with the mask, a byte 0xF2 (which is -14 as a Java byte) becomes
        // 242 and matches e_time_success_back.
        byte[] result = devicePackManager.arrangeMessage(buffer, size);
        // 返回码按无符号字节比较
        switch (result[0] & 0xFF) {
            case e_time_success_back:
                //校准时间成功,读取病例数
                mmOutStream.write(DeviceCommand.GET_DATA_INFO(0, 0));
                break;
            case e_delete_success_back:
                //删除指令
                Log.e("ContecPM10", "删除成功");
                break;
            case e_pack_count_back:
                // A count of 0 or less ends the sync at once, with no record requests.
                count = devicePackManager.mCount;
                if (count > 0) {
                    //有病例,读取病例
                    mmOutStream.write(DeviceCommand.GET_DATA_INFO(0x00000002, index));
                } else {
                    postSyncCompleted();
                }
                break;
            case e_case_success_back:
                DeviceData deviceData = devicePackManager.mDeviceData;
                Log.e("ContecPM10", "病例信息" + index + ":" + deviceData.toString());
                // index starts at 1 and never passes count, so after a positive count this guard
                // holds and the waveform of the same record is requested.
                if (index <= count) {
                    //读取波形
                    mmOutStream.write(DeviceCommand.GET_DATA(index));

                }
                break;
            case e_wave_success_back:
                DeviceData TempData = devicePackManager.mDeviceData;
                Log.e("ContecPM10", "波形数据" + index + ":" + TempData.toString());
                //还有病例时读取下一个病例的信息
                if (index < count) {
                    index++;
                    //读取更多的病例
                    mmOutStream.write(DeviceCommand.GET_DATA_INFO(0x00000002, index));
                } else {
                    postSyncCompleted();
                }

                break;
            // Any other code only logs, so the download stops without notifying the delegate.
            default:
                Log.e("ContecPM10", "操作失败");
                break;
        }
    }

    /**
     * Called once the last record's waveform has arrived, or when the device holds none.
     */
    private void postSyncCompleted() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onConnecting(false);
                    delegate.onSyncCompleted();
                }
            }
        });
    }

    /**
     * Only message is forwarded to the delegate.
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

    @Override
    protected void onConnectedThreadCompleted(OutputStream stream) throws IOException {
        // 发送指令
        stream.write(DeviceCommand.SET_TIME());
    }

    public interface ContecPM10Delegate extends Delegate {

        void onSyncCompleted();
    }
}
