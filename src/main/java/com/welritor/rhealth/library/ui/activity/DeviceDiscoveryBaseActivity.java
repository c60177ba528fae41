/*
 * Drives a Bluetooth device search: a BLE scan for a fixed period, optionally followed by classic
 * discovery, collecting each device found into a map keyed by address. initBluetooth must run
 * first, because it fetches the adapter and registers the receiver that onDestroy unregisters.
 * startDiscovery checks the adapter, asks the user to turn Bluetooth on if needed, and resumes
 * from onActivityResult. Each device found, from the LE callback or the ACTION_FOUND broadcast,
 * goes through appendBluetoothDevices, which stores it and calls onFindDevices on the main thread.
 * Subclasses get progress, completion and errors through the abstract hooks and can opt into the
 * classic phase.
 */
package com.welritor.rhealth.library.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.rx.RxObservable;
import com.welritor.rhealth.library.ui.base.DarkActionBarActivity;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class DeviceDiscoveryBaseActivity extends DarkActionBarActivity {
    private static final int REQUEST_DISCOVERABLE = 1001;
    private static final int REQUEST_ENABLE_BT = 1002;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Length of the BLE phase: 20 * 1000 ms, that is 20 seconds, before the timer in scanBLEDevice
     * fires.
     */
    private static final long SCAN_PERIOD = 20 * 1000;
    /**
     * Set true by startDiscovery and false when the scan ends or is stopped; tryStopDiscovery does
     * nothing while it is false.
     */
    private boolean scanning;
    private final Handler scanHandler = new Handler();

    /**
     * Keyed by device address, so a device seen again, for example by both BLE and classic
     * discovery, replaces its earlier entry instead of being added twice.
     */
    protected final HashMap<String, BluetoothDevice> mBluetoothDevices = new HashMap<>();

    protected void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(deviceDiscoveryReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Discovery restarts only when the user accepted; a refused request ends here with no
        // callback to the subclass.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                startDiscovery();
            }
        } else if (requestCode == REQUEST_DISCOVERABLE) {
            // Classic discovery starts whatever the user answered to the discoverable request,
            // since resultCode is not read here.
            scanClassicBluetoothDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending BLE timeout so it cannot run after the activity is gone; the receiver
        // must have been registered by initBluetooth, or unregisterReceiver throws.
        scanHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(deviceDiscoveryReceiver);
        super.onDestroy();
    }

    protected void tryStopDiscovery() {
        if (scanning) {
            // The pending timeout is removed first so it cannot start the classic phase after this
            // stop.
            scanHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.cancelDiscovery();
            stopScanBLEDevice(true);
        }
    }

    protected void startDiscovery() {
        // When Bluetooth is off this returns false, and the flow continues in onActivityResult
        // once the user turns it on.
        if (prepareScanDevices()) {
            changeScannerState(true);
            scanBLEDevice();
        }
    }

    private boolean prepareScanDevices() {
        if (mBluetoothAdapter == null) {
            onBLEError("蓝牙不可用");
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }

        return true;
    }

    /**
     * 扫描BLE设备，20秒后停止扫描
     */
    private void scanBLEDevice() {
        // The timeout is posted before the scan starts; when it fires it stops BLE and either asks
        // for discoverability to begin the classic phase or reports completion. With the default
        // needClassicBluetoothDiscover returning false, stopScanBLEDevice(true) clears the
        // scanning flag.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean needScan = needClassicBluetoothDiscover();
                stopScanBLEDevice(!needScan);
                if (needScan) {
                    prepareScanClassicBluetoothDevice();
                } else {
                    onBLEDiscoveryCompleted();
                }
            }
        }, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * 扫描传统蓝牙设备-准备
     */
    private void prepareScanClassicBluetoothDevice() {
        //可被其它蓝牙设备检测到的时间，以秒为单位
        int duration = 300;
        // The answer comes back to onActivityResult as REQUEST_DISCOVERABLE, which then starts
        // classic discovery.
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
        startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE);
    }

    /**
     * 扫描传统蓝牙设备
     */
    private void scanClassicBluetoothDevice() {
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * 停止扫描BLE设备
     */
    private void stopScanBLEDevice(boolean immediate) {
        // When classic discovery follows, the flag stays true so progress is not reported as ended
        // between the two phases; ACTION_DISCOVERY_FINISHED clears it later.
        if (immediate) {
            changeScannerState(false);
        }
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Can fire many times for the same device; the address-keyed map absorbs the repeats.
            appendBluetoothDevices("BLE", device);
        }
    };

    private void appendBluetoothDevices(final String from, final BluetoothDevice device) {
        RxObservable.just(device)
                .map(new Func1<BluetoothDevice, Integer>() {
                    @Override
                    public Integer call(BluetoothDevice bluetoothDevice) {
                        String address = bluetoothDevice.getAddress();
                        // put replaces any entry for the same address, so the size, and the count
                        // in the log, grows only for new devices.
                        mBluetoothDevices.put(address, bluetoothDevice);
                        Log.e(from + "->find ble device " + bluetoothDevice.getName() + " ** " + mBluetoothDevices.size(), address);
                        return mBluetoothDevices.size();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                               @Override
                               public void call(Integer integer) {
                                   // The size is at least one after the put, so every device
                                   // reported, even one already known, triggers onFindDevices.
                                   if (integer > 0) {
                                       onFindDevices();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An exception while storing the device is passed to the subclass
                                // as an error message.
                                onBLEError(throwable.getMessage());
                            }
                        });
    }

    private BroadcastReceiver deviceDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Bond state, scan mode and adapter state broadcasts are registered but fall through
            // both branches with no effect.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Classic results without a name are skipped, while BLE results are stored even
                // when unnamed.
                if (TextUtils.isEmpty(device.getName())) {
                    return;
                }
                appendBluetoothDevices("CLASSIC", device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                changeScannerState(false);
                onBLEDiscoveryCompleted();
            }
        }
    };

    /**
     * The posted runnable reads scanning when it runs instead of capturing active, so two quick
     * calls both report the later value.
     */
    private synchronized void changeScannerState(boolean active) {
        scanning = active;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBLEDiscoveryProgress(scanning);
            }
        });
    }

    /**
     * Hook for subclasses: returning true makes the BLE timeout hand over to classic discovery
     * instead of finishing.
     */
    protected boolean needClassicBluetoothDiscover() {
        return false;
    }

    protected abstract void onBLEDiscoveryProgress(boolean active);

    protected abstract void onBLEDiscoveryCompleted();

    protected abstract void onFindDevices();

    protected abstract void onBLEError(String error);
}
