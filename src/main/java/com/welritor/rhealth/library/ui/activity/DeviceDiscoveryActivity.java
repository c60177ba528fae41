/*
 * Turns the device map that the base activity fills during scanning into a list, and hands that
 * list to a subclass's adapter each time a device is found. Every call rebuilds the whole list
 * from a snapshot of the map and passes it through the overridable filter. It then calls
 * updateAdapter on the main thread. Leaving the activity stops any running scan before the base
 * class removes its timer and receiver.
 */
package com.welritor.rhealth.library.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.welritor.android.rx.RxObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DeviceDiscoveryActivity extends DeviceDiscoveryBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindDevices() {
        // A copy of the map is turned into a list on a computation thread and only the adapter
        // update runs on the main thread.
        RxObservable.just(new HashMap<String, BluetoothDevice>(mBluetoothDevices))
                .observeOn(Schedulers.computation())
                .map(new Func1<HashMap<String, BluetoothDevice>, List<BluetoothDevice>>() {
                    @Override
                    public List<BluetoothDevice> call(HashMap<String, BluetoothDevice> stringBluetoothDeviceHashMap) {
                        // The list is built from the snapshot, so devices added to
                        // mBluetoothDevices meanwhile show up only on the next call.
                        return filter(stringBluetoothDeviceHashMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BluetoothDevice>>() {
                    @Override
                    public void call(List<BluetoothDevice> devices) {
                        updateAdapter(devices);
                    }
                });
    }

    /**
     * By default every device is kept, one per address because the map is keyed that way, in the
     * map's unspecified HashMap order.
     */
    protected List<BluetoothDevice> filter(HashMap<String, BluetoothDevice> sourceDevices) {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (Map.Entry<String, BluetoothDevice> deviceEntry : sourceDevices.entrySet()) {
            devices.add(deviceEntry.getValue());
        }
        return devices;
    }

    /**
     * Receives the complete current list on every call, not just the newly found device.
     */
    protected abstract void updateAdapter(List<BluetoothDevice> devices);

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so discovery is cancelled while the adapter and the base
        // class's timer are still in place.
        tryStopDiscovery();
        super.onDestroy();
    }

}
