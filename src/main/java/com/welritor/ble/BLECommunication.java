/*
 * Holds at most one BluetoothGatt: connect closes any previous one before it opens the next, and
 * close disconnects and releases it. Setup is driven by the callback: a connected state starts
 * service discovery, and discovery turns on notifications for the notification characteristic and
 * writes the enable value to its config descriptor. Reads and notifications that reach the GATT
 * callback go straight to the two abstract hooks. Writes turn hex text into bytes through Utils,
 * and every lookup goes through the service chosen at construction.
 */
package com.welritor.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.welritor.android.log.FileLog;

import java.util.UUID;

/**
 * GATT client for one device: connects by address, discovers the service, turns on notifications
 * of one characteristic through its config descriptor and hands reads and notifications to the
 * subclass. Frames are written as hex text.
 */
public abstract class BLECommunication {

    private final Context mContext;
    private final UUID mServiceUUID;
    private final UUID mNotificationUUID;
    private final UUID mConfigUUID;
    /**
     * Null before connect and after close; getCharacteristic returns null for a null gatt, so
     * writeMessage then returns false.
     */
    private BluetoothGatt mBluetoothGatt;

    public BLECommunication(Context context, UUID serviceUUID, UUID notificationUUID, UUID configUUID) {
        mContext = context;
        mServiceUUID = serviceUUID;
        mNotificationUUID = notificationUUID;
        mConfigUUID = configUUID;
    }

    /**
     * Returns false and keeps the current connection when there is no adapter or no address.
     * Otherwise the old GATT is closed first, and true only means connectGatt returned a handle,
     * not that the link is up.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt, and every event for this link
        // goes to mGattCallback.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Uses the gatt passed in rather than the stored one, so it can be called from inside a
     * callback. True only means the read was started; the value arrives through
     * onDeviceCharacteristicRead.
     */
    public boolean readMessage(BluetoothGatt gatt, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, characteristicUUID);
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * Hex "A01F" is written as the bytes 0xA0 and 0x1F. Returns false when there is no connection
     * or the characteristic is missing from the service; otherwise returns the result of
     * writeCharacteristic.
     */
    public boolean writeMessage(UUID characteristicUUID, String hex) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(mBluetoothGatt, characteristicUUID);
        if (characteristic == null) {
            return false;
        }
        // hexStringToBytes drops a trailing odd digit, and text that is not hex throws
        // NumberFormatException here.
        characteristic.setValue(Utils.hexStringToBytes(hex));
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Null when gatt is null, when the service has not been discovered or when the characteristic
     * is absent.
     */
    private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID characteristicUUID) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(mServiceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected state is acted on; disconnection is not passed on to subclasses.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // getService finds nothing until discovery completes, so discovery starts on every
                // connect.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, mNotificationUUID);
            // Both failures are logged and stop here, which leaves the link up but without
            // notifications.
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                FileLog.e("BLECommunication", "service not found: " + status);
                return;
            }
            // The local flag alone does not make the device send; the descriptor write below asks
            // the device to start notifying.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(mConfigUUID);
            // When the characteristic has no config descriptor, only the local flag is set.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // status is passed on unchecked, so a failed read still reaches the subclass.
            onDeviceCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onDeviceCharacteristicChanged(gatt, characteristic);
        }
    };

    protected abstract void onDeviceCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    protected abstract void onDeviceCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
