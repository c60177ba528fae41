/*
 * Bound service that owns the USB accessory link. On creation it registers a receiver for
 * permission, attach and detach broadcasts, builds a UsbConnectThread and starts a timer that
 * polls for a matching accessory. When the thread reports an opened accessory, NotifyStyle starts
 * it either directly or through a UsbNotifyThread, depending on UsbConnect.CurrentNotifyStyle. A
 * detach closes the thread and repeats the build-and-poll cycle with a fresh one. The listener
 * interface comes from UsbConnect.BaseInterface, which must be set before the bind creates the
 * service.
 */
package com.evrovan.usb.connect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.evrovan.communal.CommunalService;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.connect.broadcast.ChargeModeBroadcast;
import com.evrovan.usb.connect.broadcast.SendCommandBroadcast;
import com.evrovan.usb.connect.broadcast.UsbBroadcastReceiver;
import com.evrovan.usb.connect.listener.OnUsbConnectListener;
import com.evrovan.usb.data.USBSaveShared;

import java.util.Timer;
import java.util.TimerTask;

public class ATService extends CommunalService {

    private final IBinder myBinder = new USBServiceBinder();

    public class USBServiceBinder extends Binder{
        ATService getService(){
            return ATService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    private UsbBroadcastReceiver myUsbBroadcast = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before SetConnectThread, which passes mBaseInterface to the new
        // UsbConnectThread.
        mBaseInterface = UsbConnect.BaseInterface;

        myContext = this;
        // The receiver has to exist before SetConnectThread, because the thread keeps it and locks
        // on it when it requests permission.
        SetUsbBroadcast();

        SetConnectThread();

    }

    private void SetUsbBroadcast() {
        myUsbBroadcast = new UsbBroadcastReceiver();

        IntentFilter filter = new IntentFilter("com.gs.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);

        // From API 33, receivers registered at runtime need an export flag. RECEIVER_NOT_EXPORTED
        // limits delivery to system broadcasts and this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myUsbBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myUsbBroadcast, filter);
        }

        myUsbBroadcast.setAccessoryListener(new UsbBroadcastReceiver.OnAccessoryListener() {

            @Override
            public void OpenAccessory(UsbAccessory accessory) {
                ((UsbConnectThread)myConnectThread).OpenUsbAccessory(accessory);
            }

            @Override
            public void DetachedAccessory() {
                if (myConnectThread!=null)
                    myConnectThread.Close();
                // A new thread object is needed because a Thread cannot be started twice.
                // SetConnectThread also starts a new polling timer.
                SetConnectThread();
            }

        });
    }

    private Timer myTime;

    private void GetAccessoryTimer() {
        myTime = new Timer();
        myTime.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs after a 500 ms delay and then every 2000 ms. Only a return of 0 (accessory
                // opened or permission requested) cancels the timer; 1 and 2 keep it polling.
                int value = ((UsbConnectThread)myConnectThread).GetUsbAccessory();
                if (value == 0)
                    myTime.cancel();
            }
        }, 500, 2000);
    }


    @Override
    public void onDestroy() {
        if (myUsbBroadcast!=null)
            unregisterReceiver(myUsbBroadcast);
        if (myCommandReceiver!=null)
            unregisterReceiver(myCommandReceiver);
        if (mChargeModeBroadcast!=null)
            unregisterReceiver(mChargeModeBroadcast);
        if (myTime!=null)
            myTime.cancel();

        // stopService is inherited from CommunalService and runs after the receivers and timer
        // have been released.
        stopService();

        this.stopSelf();

        Log.i("Usb","onDestroy");

        super.onDestroy();
    }

    // 充电模式广播接收器
    private ChargeModeBroadcast mChargeModeBroadcast;

    private void SetChargeModeBroadcast() {
        mChargeModeBroadcast = new ChargeModeBroadcast(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("evrovan.intent.action.usb.chargemode");
        registerReceiver(mChargeModeBroadcast, mFilter);
    }

    private SendCommandBroadcast myCommandReceiver;

    private void SetSendCommandBroadcast() {
        myCommandReceiver = new SendCommandBroadcast(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("evrovan.intent.action.usb.send");
        registerReceiver(myCommandReceiver, mFilter);
    }

    private void SetConnectThread(){
        myConnectThread = new UsbConnectThread(this,mBaseInterface, myUsbBroadcast);
        ((UsbConnectThread) myConnectThread).setUsbConnect(new OnUsbConnectListener() {
            @Override
            public void Connect(boolean state) {
                if(state) {
                    NotifyStyle();
                }
            }
        });
        GetAccessoryTimer();
    }

    private void NotifyStyle() {
        // Reached from the thread's Connect(true) callback, so OpenUsbAccessory has already
        // started the reader.
        switch (UsbConnect.CurrentNotifyStyle) {
            case 0:
                //当关闭Notify时
                myConnectThread.start();
                break;
            case 1:
            case 2:
                myNotifyThread = new UsbNotifyThread(this.getApplicationContext(), myConnectThread);
                myNotifyThread.start();
                break;
        }
    }

    /**
     * Charge values are persisted through USBSaveShared, and UsbConnect reads them back with
     * USBReadShared.
     */
    public void setNormalCharge(int value) {
        USBSaveShared.SaveChargeNormal(myContext, value);
    }

    public void setFastCharge(int value) {
        USBSaveShared.SaveChargeFast(myContext, value);
    }

    public void setChargeWarn(int value) {
        USBSaveShared.SaveChargeWarn(myContext, value);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Reinstalling the ignore listener drops incoming data once clients unbind, as before
        // validation. Then {G1} is sent to the device.
        if(myConnectThread!=null) {
            ((UsbConnectThread) myConnectThread).IgnoreData();
        }
        SendCommand("{G1}");
        Log.i("Usb", "Unbind");
        return super.onUnbind(intent);
    }
}
