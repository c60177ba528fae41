/*
 * Drives BiolandBLECommunication through Robolectric's shadow Bluetooth stack. meterConnects plays
 * the meter's GATT side, with service, characteristics, notification permission and the connection
 * event. meterSends pushes a frame through the captured GATT callback as if the meter had notified
 * it. The two listeners installed in setUp fill two sinks: every notified frame's bytes go to
 * notified, and only frames the communication turns into results go to results. Tests decode
 * entries of notified again with a fresh BLEPackageFactory to check how each frame type is parsed.
 */
package com.welritor.ble.bioland;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.welritor.ble.bioland.message.BLEPackage;
import com.welritor.ble.bioland.message.BLEPackageFactory;
import com.welritor.ble.bioland.message.BPProcessPackage;
import com.welritor.ble.bioland.message.BPResultPackage;
import com.welritor.ble.bioland.message.GLUResultPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BiolandMeterTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final List<BLEPackage> results = new ArrayList<>();
    private final List<byte[]> notified = new ArrayList<>();
    private BiolandBLECommunication communication;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyChar;

    @Before
    public void setUp() {
        // The connect and scan permissions are granted and the shadow adapter is enabled before
        // the communication is built, and connect is asserted to return true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        communication = new BiolandBLECommunication(RuntimeEnvironment.getApplication());
        communication.setmOnResultAvailable(new BiolandBLECommunication.OnResultAvailable() {
            @Override
            public void onResultAvailable(BLEPackage blePackage) {
                results.add(blePackage);
            }
        });
        communication.setOnDataAvailableListener(new BiolandBLECommunication.OnDataAvailableListener() {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Despite its name, this listener method receives each notified characteristic, so
                // notified.get(n) is the (n+1)th frame sent by the meter.
                notified.add(characteristic.getValue());
            }
        });
    }

    /** The meter: service 1000 with write 1001, notify 1002 (+2902) and read 1003. */
    private void meterConnects(int measureType) {
        // The shadow GATT only exists once connect has opened it, and get(0) takes the first one
        // opened for this device.
        assertTrue(communication.connect(ADDRESS, measureType));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BiolandBLECommunication.UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(BiolandBLECommunication.UUID_NOTIFICATION,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(BiolandBLECommunication.UUID_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("1001"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        // Notification must be allowed on the shadow before the connection event, because the
        // assertion below expects the config descriptor to hold the enable value by the time
        // notifyConnection returns.
        shadowGatt.allowCharacteristicNotification(notifyChar);
        shadowGatt.notifyConnection(ADDRESS);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                notifyChar.getDescriptor(BiolandBLECommunication.UUID_CONFIG).getValue());
    }

    private void meterSends(int... frame) {
        // A new array per frame keeps the arrays already stored in notified from being overwritten
        // by later frames.
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // The cast keeps the low 8 bits, so values above 0x7F such as 0x88 become negative
            // bytes.
            bytes[i] = (byte) frame[i];
        }
        notifyChar.setValue(bytes);
        // The callback is called directly on the test thread, so notified and results are updated
        // before meterSends returns.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar);
    }

    private static UUID uuid(String shortId) {
        // Expands a 16-bit short ID into the Bluetooth base UUID, e.g. "1001" gives
        // 00001001-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    @Test
    public void bloodPressureProgressAndResult() {
        meterConnects(BLEPackageFactory.CLIENT_TYPE_BP);

        assertTrue(communication.startMeasure());
        // The start command is the last thing written to the shadow GATT.
        byte[] start = shadowOf(gatt).getLatestWrittenBytes();
        // 5A 0B 05 YY MM DD hh mm, the one-byte sum of all these, then two zero bytes: 11 bytes
        assertEquals(0x0B, start.length);
        assertArrayEquals(new byte[]{0x5A, 0x0B, 5}, Arrays.copyOf(start, 3));
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += start[i];
        }
        // Adding signed bytes in an int and casting back to byte gives the same low 8 bits as an
        // unsigned one-byte sum, so the header 5A 0B 05 adds 0x6A before the date bytes.
        assertEquals((byte) sum, start[8]);

        // the meter first tells who it is: version, client code, type, model, user, year, month, number
        meterSends(0x55, 0x0E, 0x00, 0x01, 0x02, 0x01, 0x03, 0x04, 0x1A, 0x03, 0x12, 0x34, 0x56);
        // The decoded text shows, for example, year byte 0x1A read as 26 and the bytes 12 34 56
        // read as number 123456.
        String info = new BLEPackageFactory(BLEPackageFactory.CLIENT_TYPE_BP).createBLEPackage(notified.get(0)).toString();
        assertTrue(info, info.contains(",version=1,clientCode=2,clientType=1,clientModel=3,userCode=4,"
                + "factoryYear=26,factoryMonth=3,number=123456}"));

        // Frame type 0x02 is progress: heart-rate flag 1, battery flag 2 and low pressure 0x5A,
        // which is 90. It is notified but gives no result.
        meterSends(0x55, 0x08, 0x02, 0x01, 0x02, 0x00, 0x5A, 0x00);
        BPProcessPackage progress = (BPProcessPackage) new BLEPackageFactory(BLEPackageFactory.CLIENT_TYPE_BP)
                .createBLEPackage(notified.get(1));
        assertEquals(1, progress.getHeartRateFlag());
        assertEquals(2, progress.getBatteryFlag());
        assertEquals(0x5A, progress.getBPLow());
        assertTrue(results.isEmpty());

        // Frame type 0x03 is the final result: systolic 0x78 (120), diastolic 0x50 (80) and pulse
        // 0x48 (72). It reaches results as a BPResultPackage.
        meterSends(0x55, 0x0C, 0x03, 0x1A, 0x03, 0x07, 0x09, 0x1E, 0x78, 0x00, 0x50, 0x48);
        BPResultPackage result = (BPResultPackage) results.get(0);
        assertEquals(0x78, result.getSYSL());
        assertEquals(0x50, result.getDIA());
        assertEquals(0x48, result.getPulse());
    }

    @Test
    public void glucoseResult() {
        meterConnects(BLEPackageFactory.CLIENT_TYPE_GLU);

        // In glucose mode the same type 0x03 frame decodes as a GLUResultPackage with data type 1
        // and reading 0x38 (56).
        meterSends(0x55, 0x0B, 0x03, 0x1A, 0x03, 0x07, 0x09, 0x1E, 0x01, 0x38, 0x00);
        GLUResultPackage result = (GLUResultPackage) results.get(0);
        assertEquals(1, result.getDataType());
        assertEquals(0x38, result.getGLUL());
    }

    @Test
    public void onlyResultFramesAreResultsAndUnknownTypesAreSkipped() {
        meterConnects(BLEPackageFactory.CLIENT_TYPE_BP);

        // A type 0x01 frame, an unknown type 0x09 and a single stray byte are all passed to the
        // data listener, but none of them becomes a result.
        meterSends(0x55, 0x04, 0x01);
        meterSends(0x55, 0x04, 0x09);
        meterSends(0x3D);

        assertEquals(3, notified.size());
        assertTrue(results.isEmpty());
    }
}
