/*
 * Bluetooth input routing; it uses InputData's rules unchanged.
 */
package com.evrovan.bluetooth.data;

import com.evrovan.communal.data.InputData;

public class BluetoothInputData extends InputData {
}
