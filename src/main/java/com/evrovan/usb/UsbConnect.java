/*
 * Static facade that an app uses to drive a USB accessory link. BindService creates the shared
 * InterfaceUsb and binds ATService, and the other methods forward sends, charge settings and
 * listener registration to that service or interface. All state lives in static fields, so there
 * is one connection per process. BindService must run first, because each setter or send checks
 * its field for null and otherwise does nothing. Charge values are written through the service but
 * read straight from shared storage with a Context.
 */
package com.evrovan.usb;

import android.content.Context;
import android.content.Intent;

import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnNotifyIntentCaller;
import com.evrovan.OnReadDataReceive;
import com.evrovan.communal.outInterface.BaseInterface;
import com.evrovan.usb.connect.UsbServiceConnection;
import com.evrovan.usb.connect.listener.InterfaceUsb;
import com.evrovan.usb.data.USBReadShared;

public class UsbConnect {

    private static UsbServiceConnection myUSBServiceConn;
    private static Intent myServiceIntent;

    /**
     * Set by BindService before the bind call, because ATService.onCreate copies this reference
     * when the service is created.
     */
    public static BaseInterface BaseInterface;

    public static boolean BindService(Context context) {
        BaseInterface = new InterfaceUsb(context);
        //Create service intent
        myServiceIntent = new Intent(context,com.evrovan.usb.connect.ATService.class);
        //Create service connection
        myUSBServiceConn = new UsbServiceConnection();

        // 0x1 is the value of Context.BIND_AUTO_CREATE, so the bind creates ATService if it is not
        // running. UnBindService unbinds through the same application context, as unbindService
        // needs the context that bound.
        return context.getApplicationContext().bindService(myServiceIntent, myUSBServiceConn,0x1);
    }

    public static void UnBindService(Context context){
        if (myUSBServiceConn!=null) {
            context.getApplicationContext().unbindService(myUSBServiceConn);
            // getService is null until onServiceConnected runs, so stopSelf is skipped then.
            if (myUSBServiceConn.getService()!=null)
                myUSBServiceConn.getService().stopSelf();
            // Cleared so a second UnBindService call does nothing and sends stay no-ops until the
            // next BindService.
            myUSBServiceConn = null;
        }
    }

    /**
     * Silently does nothing before BindService, and also after binding but before the service
     * connects, while getService is still null.
     */
    public static void UsbSend(String command) {
        if (myUSBServiceConn!=null && myUSBServiceConn.getService()!=null)
            myUSBServiceConn.getService().SendCommand(command);
    }

    public static void UsbSend(byte[] command) {
        if (myUSBServiceConn!=null && myUSBServiceConn.getService()!=null)
            myUSBServiceConn.getService().SendCommand(command);
    }


    public static void SetOnDataReceive(OnDataReceive onDataReceive){
        if (BaseInterface!=null){
            BaseInterface.setOnDataReceive(onDataReceive);
        }
    }

    public static void SetOnReadDataReceive(OnReadDataReceive dataReceive) {
        if (BaseInterface!=null){
            BaseInterface.setReadDataReceive(dataReceive);
        }
    }



    /**
     * Unlike UsbSend, only the connection is checked here, so the service must already be
     * connected when the charge setters run.
     */
    public static void setNormalCharge(int time) {
        if (myUSBServiceConn != null)
            myUSBServiceConn.getService().setNormalCharge(time);
    }

    public static void setFastCharge(int time){
        if (myUSBServiceConn !=null)
            myUSBServiceConn.getService().setFastCharge(time);
    }

    public static void setChargeWarn(int time) {
        if (myUSBServiceConn != null)
            myUSBServiceConn.getService().setChargeWarn(time);
    }

    /**
     * Reads the stored value directly, so it works without a bound service.
     */
    public static int getNormalCharge(Context context) {
        return USBReadShared.ChargeNormal(context);
    }

    public static int getFastCharge(Context context){
        return USBReadShared.ChargeFast(context);
    }

    public static int getChargeWarn(Context context){
        return USBReadShared.ChargeWarn(context);
    }

    /**
     * 监听连接状态
     * @param listener
     */
    public static void SetOnConnectedListener(OnConnectedListener listener){
        if (BaseInterface!=null){
            BaseInterface.setConnectedListener(listener);
        }
    }

    /**
     * Read when the accessory connects. 0 starts the connect thread with no notification, 1 and 2
     * start a UsbNotifyThread with the matching builder, and any other value starts nothing.
     */
    public static int CurrentNotifyStyle = 1;

    /**
     * 注册Notify，使用哪个Notify
     * @param ntflistener
     */
    public static void SetOnNotifyIntentCaller(OnNotifyIntentCaller ntflistener){
        if (BaseInterface!=null){
            BaseInterface.setOnNotifyIntent(ntflistener);
        }
    }

    /**
     * 断开连接时调用。
     * @param listener
     */
    public static void SetOnDisconnectListener(OnDisconnectListener listener){
        if(BaseInterface!=null){
            BaseInterface.setDisconnectListener(listener);
        }
    }

}
