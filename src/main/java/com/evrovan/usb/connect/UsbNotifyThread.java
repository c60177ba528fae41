/*
 * Notification thread for the USB link. It supplies USB-specific ids, icons and texts looked up by
 * resource name, and picks one of two NotifyThread builder methods from
 * UsbConnect.CurrentNotifyStyle for the connecting and connected states.
 */
package com.evrovan.usb.connect;

import android.content.Context;

import com.evrovan.bluetooth.reflect.GetResources;
import com.evrovan.communal.ConnectThread;
import com.evrovan.communal.NotifyThread;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.data.UsbBatteryData;

public class UsbNotifyThread extends NotifyThread {


    public UsbNotifyThread(Context context, ConnectThread connectThread){
        super(context, connectThread);

        mBatteryData = new UsbBatteryData(this);

    }

    @Override
    protected void SetValue() {
        // Ids 20 and 21 are passed to the builder for the connecting and connected states
        // respectively.
        NOTIFY_CONNECTING = 20;
        NOTIFY_CONNECTED = 21;
        mConnectingDrawableId = GetResources.GetDrawable(mContext, "gs_usb_connecting");
        mConnectedDrawableId = GetResources.GetDrawable(mContext, "gs_usb_connected");
        mConnectingText = GetResources.GetString(mContext, "gs_usb_connecting");
        mContentText = GetResources.GetString(mContext, "gs_usb_content_text");
        mConnectedText = GetResources.GetString(mContext, "gs_usb_connected");
    }

    @Override
    public void SetConnectingBulider() {
        // Only styles 1 and 2 build anything; ATService creates no notify thread for style 0.
        switch (UsbConnect.CurrentNotifyStyle) {
            case 1:
                super.SetBulider1_11(mConnectingText, mContentText, mConnectingDrawableId, true,NOTIFY_CONNECTING);
                break;
            case 2:
                super.SetBulider11_(mConnectingText, mContentText, mConnectingDrawableId, true,NOTIFY_CONNECTING);
                break;
        }
    }

    @Override
    public void SetConnectedBulider() {
        switch (UsbConnect.CurrentNotifyStyle) {
            case 1:
                // Same call as the connecting builder but with the connected text, icon and id,
                // and the flag set to false.
                super.SetBulider1_11(mConnectedText, mContentText, mConnectedDrawableId, false,NOTIFY_CONNECTED);
                break;
            case 2:
                super.SetBulider11_(mConnectedText, mContentText, mConnectedDrawableId, false,NOTIFY_CONNECTED);
                break;
        }
    }

}
