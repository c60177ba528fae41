/*
 * Connection thread for an Android open accessory. It finds and opens the first attached accessory
 * whose description matches three constant strings, wraps the descriptor as input and output
 * streams, and starts a UsbInputStream reader. Incoming data is ignored from construction until a
 * timer, started in run after the config bytes are sent, clears the ignore listener and validates
 * the link. run then reports Connected, waits while the reader is alive, and reports Disconnect
 * when it ends. Close stops the reader and releases the descriptor and both streams.
 */
package com.evrovan.usb.connect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.evrovan.communal.ConnectThread;
import com.evrovan.communal.data.OutputStreamThread;
import com.evrovan.communal.outInterface.BaseInterface;
import com.evrovan.usb.connect.broadcast.UsbBroadcastReceiver;
import com.evrovan.usb.connect.listener.OnIgnoreDataListener;
import com.evrovan.usb.connect.listener.OnUsbConnectListener;
import com.evrovan.usb.data.UsbConnectConstant;
import com.evrovan.usb.data.UsbInputData;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UsbConnectThread extends ConnectThread{
    private static final String ACTION_USB_PERMISSION = "com.gs.USB_PERMISSION";

    public UsbConnectThread(Context context,BaseInterface baseInterface, UsbBroadcastReceiver usbBroadcastReceiver) {
        super(context,baseInterface);

        mUsbBroadcastReceiver = usbBroadcastReceiver;

        myInputData = new UsbInputData();
        // Data is dropped from the start; ValidateTimer removes this listener once the link is
        // configured.
        IgnoreData();
        mUsbmanager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        // The intent is limited to this package and carries the same action that the service's
        // receiver filters on, so the permission result reaches that receiver.
        mPermissionIntent = PendingIntent.getBroadcast
                (context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), 0);
    }

    public void IgnoreData() {
        ((UsbInputData)myInputData).setOnIgnoreDataListener(new OnIgnoreDataListener() {
            @Override
            public void IgnoreData(String data) {
                //Ignore
            }
        });
    }

    public UsbManager mUsbmanager;
    public PendingIntent mPermissionIntent;
    private UsbInputStream myUsbInputStream = null;
    public ParcelFileDescriptor mFiledescriptor = null;
    private OnUsbConnectListener mUsbConnect;
    private UsbBroadcastReceiver mUsbBroadcastReceiver = null;

    /**
     * Returns 1 if the streams are already open or the first accessory fails a string match, 2 if
     * no accessory is attached, and 0 if the accessory was opened or permission was requested.
     * ATService's timer stops on 0. Only index 0 of the list is examined.
     */
    public int GetUsbAccessory() {

        if(myInputStream!=null && myOutStream!=null)
            return 1;

        UsbAccessory[] usbAccessory = mUsbmanager.getAccessoryList();
        if (usbAccessory == null){
            return 2;
        }

        UsbAccessory accessory = (usbAccessory == null) ? null : usbAccessory[0];
        if (accessory!=null){
            // Each constant must appear somewhere in the accessory's toString text, and any miss
            // rejects the device.
            if(-1==accessory.toString().indexOf(UsbConnectConstant.ManufacturerString))
                return 1;
            if(-1==accessory.toString().indexOf(UsbConnectConstant.ModelString1))
                return 1;
            if(-1==accessory.toString().indexOf(UsbConnectConstant.VersionString))
                return 1;

            if(mUsbmanager.hasPermission(accessory)) {
                OpenUsbAccessory(accessory);
            } else {
                // Holds the lock on the receiver object shared with ATService while the permission
                // request is issued.
                synchronized (mUsbBroadcastReceiver) {
                    mUsbmanager.requestPermission(accessory, mPermissionIntent);
                }
            }

            return 0;

        }

        return 2;
    }

    public void OpenUsbAccessory(UsbAccessory accessory) {

        // If the descriptor is null, no streams are opened and no Connect callback fires.
        mFiledescriptor = mUsbmanager.openAccessory(accessory);

        if (mFiledescriptor!=null) {
            FileDescriptor filedescriptor = mFiledescriptor.getFileDescriptor();
            myInputStream = new FileInputStream(filedescriptor);
            // Both streams wrap the same descriptor, so Close has three resources to release.
            myOutStream = new FileOutputStream(filedescriptor);

            if (myInputStream==null || myOutStream==null)
                return;

            myUsbInputStream = new UsbInputStream(this);
            myUsbInputStream.start();

            if (mUsbConnect!=null)
                mUsbConnect.Connect(true);
        }
    }

    private byte[] SetConfig() {
        byte[] config = {
                (byte)9600, (byte)37,
                (byte)0, (byte)0,
                (byte)8, (byte)1,
                (byte)0, (byte)0
        };
        return config;
    }

    @Override
    public void run() {
        // 发送波特率配置
        try {
            // The first 500 ms pause comes before the config write, and the second gives that
            // write time before validation is scheduled.
            Thread.sleep(500);
            new OutputStreamThread(this, SetConfig()).start();
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        ValidateTimer();

        if (mBaseInterface!=null){
            mBaseInterface.myConnectedInterface.Connected();
        }

        // Blocks this thread until the reader ends, for example at end of stream or after Close
        // sets its stop flag.
        while (myUsbInputStream!=null && myUsbInputStream.isAlive()) {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mBaseInterface != null) {
            mBaseInterface.myDisconnectInterface.Disconnect();
        }
    }

    private void ValidateTimer() {
        Timer time = new Timer();
        time.schedule(new TimerTask() {

            @Override
            public void run() {
                ((UsbInputData)myInputData).setOnIgnoreDataListener(null);
                connectValidate.Validate(UsbConnectThread.this);
            }

        }, 500);
    }

    public void setUsbConnect(OnUsbConnectListener USBConnect) {
        this.mUsbConnect = USBConnect;
    }

    @Override
    public boolean Close() {

        if (myUsbInputStream!=null)
            myUsbInputStream.setIsStop(true);

        try {
            if (mFiledescriptor!=null){
                mFiledescriptor.close();
                mFiledescriptor = null;
            }
        } catch (IOException e) {
        }

        try {
            if (myInputStream!=null) {
                myInputStream.close();
                myInputStream = null;
            }
        } catch (IOException e) {
        }

        try {
            if (myOutStream!=null){
                myOutStream.close();
                myOutStream = null;
            }
        } catch (IOException e) {
        }

        return true;
    }

}
