/*
 * Drives a BLE measuring device over GATT on top of BLECommunication. Commands are sent as hex
 * frames stamped with the current date and time. Reads go to a fixed characteristic. Each
 * notification is passed to an optional raw-data listener, then parsed by a package factory tied
 * to the chosen measure type. Result packages go to an optional result listener. The factory
 * exists only after connect(String, int), so that overload must run before any notification is
 * handled.
 */
package com.welritor.ble.bioland;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.welritor.ble.BLECommunication;
import com.welritor.ble.Utils;
import com.welritor.ble.bioland.message.BLEPackage;
import com.welritor.ble.bioland.message.BLEPackageFactory;

import java.util.Calendar;
import java.util.UUID;

public class BiolandBLECommunication extends BLECommunication {

    public static final UUID UUID_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Bluetooth Client Characteristic Configuration descriptor, which the
     * base class receives as the config UUID.
     */
    public static final UUID UUID_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface OnResultAvailable {
        void onResultAvailable(BLEPackage blePackage);
    }

    public interface OnDataAvailableListener {

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }


    private int measureType;
    /**
     * Stays null until connect(String, int) creates it.
     */
    private BLEPackageFactory blePackageFactory;

    private OnDataAvailableListener mOnDataAvailableListener;
    private OnResultAvailable mOnResultAvailable;

    public BiolandBLECommunication(Context context) {
        this(context, UUID_SERVICE, UUID_NOTIFICATION, UUID_CONFIG);
    }

    /*package*/ BiolandBLECommunication(Context context, UUID serviceUUID, UUID notificationUUID, UUID configUUID) {
        super(context, serviceUUID, notificationUUID, configUUID);
    }

    @Override
    protected void onDeviceCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mOnDataAvailableListener != null) {
            mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    @Override
    protected void onDeviceCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // This runs before parsing, so the listener sees every notification, including ones the
        // factory cannot turn into a package.
        if (mOnDataAvailableListener != null) {
            mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
        }
        // Throws if connect(String, int) was never called, because the factory would still be
        // null.
        BLEPackage blePackage = blePackageFactory.createBLEPackage(characteristic.getValue());
        // package type 3 carries a measurement result; unknown types give null
        if (blePackage != null && blePackage.packageType == 3) {
            if (mOnResultAvailable != null) {
                mOnResultAvailable.onResultAvailable(blePackage);
            }
        }
    }

    public boolean readMessage(BluetoothGatt gatt) {
        return readMessage(gatt, UUID.fromString("00001003-0000-1000-8000-00805f9b34fb"));
    }

    public boolean startMeasure() {
        // Sends the same code-5 frame as sendAckData().
        return sendAckData(5);
    }

    public boolean sendAckData() {
        return sendAckData(5);
    }


    public boolean sendAckData(int code) {
        return sendAckData(UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"), code);
    }

    /**
     * The frame is start byte 0x5A, length 0xB, command code, then year, month, day, hour and
     * minute, followed by the checksum, each converted by Utils.integerToHex.
     */
    public boolean sendAckData(UUID characteristicUUID, int code) {
        String startCode = Utils.integerToHex(0x5A);
        String lenCode = Utils.integerToHex(0xB);

        String command = Utils.integerToHex(code);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // This keeps the year modulo 1000, so 2024 becomes 24.
        int realYear = year - (year / 1000) * 1000;
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 0x65 is 0x5A plus 0xB, the start and length bytes. For code 5 at 24-03-15 10:30 the sum
        // is 101+5+24+3+15+10+30 = 188.
        int result = 0x65 + code + (realYear + month + date + hour + minute);
        return writeMessage(characteristicUUID, startCode + lenCode + command +
                Utils.integerToHex(realYear) + Utils.integerToHex(month) +
                Utils.integerToHex(date) + Utils.integerToHex(hour) + Utils.integerToHex(minute) +
                hexSum(result));
    }

    // Pads the checksum hex string with trailing zeros up to seven characters.
    private String hexSum(int result) {
        String res = Utils.integerToHex(result);
        int len = res.length();
        for (int i = len; i < 7; ++i) {
            res = res + "0";
        }
        return res;
    }

    public boolean connect(String address, int measureType) {
        // Each call replaces the factory, so packages are parsed for the latest measure type.
        this.measureType = measureType;
        blePackageFactory = new BLEPackageFactory(measureType);
        return connect(address);
    }

    public void setmOnResultAvailable(OnResultAvailable mOnResultAvailable) {
        this.mOnResultAvailable = mOnResultAvailable;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        this.mOnDataAvailableListener = listener;
    }
}
