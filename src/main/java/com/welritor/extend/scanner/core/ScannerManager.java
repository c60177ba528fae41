/*
 * Singleton that routes scan results from USB, Bluetooth SPP or OBM scanners to
 * ScannerNotification as receiverScanData. The type saved in the "QR_Scan" preferences (default
 * "CAMERA") selects what binding does. USB and SPP text arrives in fragments that receiveData
 * joins until an "\r" fragment is followed by "\n". OBM results arrive whole in a broadcast.
 */
package com.welritor.extend.scanner.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.OnDataReceive;
import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.usb.UsbConnect;

public class ScannerManager {
    private static volatile ScannerManager Instance = null;

    /**
     * True while a line is being assembled; its negation tells receiveData whether to start a new
     * buffer.
     */
    private boolean isBluetoothReceiving = false;
    private boolean isDestroy = false;

    private StringBuffer mCurrData;

    /**
     * Set when the last fragment was exactly "\r", so a following "\n" ends the line.
     */
    private boolean findR = false;

    public static ScannerManager getInstance() {
        ScannerManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (ScannerManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ScannerManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * 如果返回false，则代表数据处理完成，
     * 如果返回true，则代表后面还有新数据
     */
    public boolean receiveData(boolean isReadyReceive, String data) {
        // A fresh buffer is only made here, so the first call of a line must pass true.
        if (isReadyReceive) {
            mCurrData = new StringBuffer();
            findR = false;
        }
        mCurrData.append(data);
        // Fragments are compared whole: only a fragment that is exactly "\r" or "\n" counts, not
        // one that merely contains it.
        if (TextUtils.equals(data, "\r")) {
            findR = true;
        } else if (TextUtils.equals(data, "\n")) {
            if (findR) {
                // Example: fragments "AB", "12", "\r", "\n" build "AB12\r\n"; the line is posted
                // as "AB12" and false is returned so the next fragment starts a new buffer.
                String strData = createReceiveData();
                ScannerNotification.getInstance().postNotificationName(ScannerNotification.receiverScanData, strData);
                return false;
            } else {
                findR = false;
            }
        } else {
            findR = false;
        }
        return true;
    }

    private String createReceiveData() {
        // Drops the trailing "\r\n" (length 6 gives substring 0..4), strips any remaining
        // whitespace, and releases the buffer.
        String data = mCurrData.substring(0, mCurrData.length() - 2);
        data = ScannerHelper.clearOtherChat(data);
        mCurrData = null;
        return data;
    }

    // 蓝牙扫描仪获取数据
    private void receiveBluetoothData(String s) {
        if (!isDestroy) {
            // After closeBluetooth, fragments are ignored and the flag stays false, so reopening
            // starts with a new buffer.
            isBluetoothReceiving = receiveData(!isBluetoothReceiving, s);
        } else {
            isBluetoothReceiving = false;
        }
    }

    /**
     * 蓝牙扫描仪，重置接收状态
     */
    public void openBluetooth() {
        isDestroy = false;
        isBluetoothReceiving = false;
    }

    public void closeBluetooth() {
        isDestroy = true;
        isBluetoothReceiving = false;
    }


    //OBM扫描仪接收广播
    static final BroadcastReceiver scanDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.android.scancontext")) {
                String msg = intent.getStringExtra("Scan_context");
                // OBM results come whole, so only whitespace is stripped before posting.
                msg = ScannerHelper.clearOtherChat(msg);
                ScannerNotification.getInstance().postNotificationName(ScannerNotification.receiverScanData, msg);
            }
        }
    };

    /**
     * 打开OBM接收服务
     */
    public void openOBMScannerReceive(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.scancontext");
            context.registerReceiver(scanDataReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭OBM接收服务
     */
    public void closeOBMScannerReceive(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            context.unregisterReceiver(scanDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定服务
     */
    public void bindScannerService(Context context) {
        // Any type other than USB, SPP or OBM, including the default CAMERA, binds nothing.
        String scannerType = getScannerType(context);
        if (TextUtils.equals(scannerType, "USB")) {
            UsbConnect.BindService(context);
            //绑定USB扫描仪扫描数据的接收事件
            UsbConnect.SetOnDataReceive(new OnDataReceive() {
                @Override
                public void DataReceive(String data) {
                    // USB fragments take the same assembly path as Bluetooth ones.
                    receiveBluetoothData(data);
                }
            });
        } else if (TextUtils.equals(scannerType, "SPP")) {
            BluetoothConnect.BindService(context);
            //绑定蓝牙扫描仪扫描数据的接收事件
            BluetoothConnect.SetOnDataReceive(new OnDataReceive() {
                @Override
                public void DataReceive(String data) {
                    receiveBluetoothData(data);
                }
            });
        } else if (TextUtils.equals(scannerType, "OBM")) {
            context.sendBroadcast(new Intent("com.android.scanservice.scan.on"));
        }
    }

    /**
     * 解绑服务
     */
    public void unBindScannerService(Context context) {
        // The type is read again here, so changing it between bind and unbind makes this unbind
        // the new type instead.
        String scannerType = getScannerType(context);
        if (TextUtils.equals(scannerType, "USB")) {
            UsbConnect.UnBindService(context);
        } else if (TextUtils.equals(scannerType, "SPP")) {
            BluetoothConnect.UnBindService(context);
        } else if (TextUtils.equals(scannerType, "OBM")) {
            context.sendBroadcast(new Intent("com.android.scanservice.scan.off"));
        }
    }

    public static final String PREFERENCE_QR_SCAN_TYPE_KEY = "qr_scan_type";

    public static String getScannerType(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_QR_SCAN_TYPE_KEY, "CAMERA");
    }

    public static void setScannerType(Context context, String scannerType) {
        // commit writes synchronously, so a following getScannerType sees the new value.
        getSharedPreferences(context).edit().putString(ScannerManager.PREFERENCE_QR_SCAN_TYPE_KEY, scannerType).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("QR_Scan", Context.MODE_PRIVATE);
    }
}
