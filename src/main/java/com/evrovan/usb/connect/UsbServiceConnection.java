/*
 * Service connection that captures the ATService instance from its binder so UsbConnect can call
 * it, and drops it on disconnect.
 */
package com.evrovan.usb.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UsbServiceConnection implements ServiceConnection {

    private ATService myService = null;

    public void onServiceConnected(ComponentName name, IBinder binder) {
        myService = ((ATService.USBServiceBinder)binder).getService();
    }

    public void onServiceDisconnected(ComponentName name) {
        myService.stopService();
        myService = null;
    }

    public ATService getService() {
        return myService;
    }

    public boolean isRunning() {
        // Any exception, like a null service, is reported as not running.
        try {
            if (myService==null)
                return false;
            return myService.isRunning();
        } catch (Exception e) {
            return false;
        }
    }

}
