/*
 * Base for one request/response exchange with the scanner. The constructor immediately shows a
 * progress dialog and arms a 2-second timeout. Subclasses then register a listener and call
 * StartGetData, and EndGetData detaches the listeners, sends the closing command and cancels the
 * dialog. Subclasses must fill GetString and set IsFinsh before the timeout fires; otherwise the
 * timeout shows an error dialog and ends the exchange itself.
 */
package com.evrovan.bluetooth.output.unit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.evrovan.bluetooth.output.Layout.SetSend;
import com.evrovan.bluetooth.output.Layout.ui.dialog.DialogOK;
import com.evrovan.bluetooth.reflect.GetResources;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 参数读取
 */
public abstract class DataBase {
    /**
     * 读取配置时的等待框
     */
    protected ProgressDialog myProgressDialog;
    /**
     * 原始数据
     */
    protected String GetString = "";
    /**
     * 是否在规定时间读取完毕数据
     */
    protected boolean IsFinsh = false;
    /**
     * 上下文
     */
    protected Context myContext;
    /**
     * 发送类
     */
    protected SetSend mySetSend;

    /**
     * 读取数据类
     *
     * @param context 上下文
     * @param content 响应类
     */
    public DataBase(Context context, SetSend content) {
        this.myContext = context;
        this.mySetSend = content;
        DialogReadConfig();
        ReadTimer();
    }

    /**
     * 读取配置时的等待框
     */
    private void DialogReadConfig() {
        myProgressDialog = new ProgressDialog(myContext);
        myProgressDialog.setMessage(GetResources.GetString(myContext, "gs_reading_scanner"));
        myProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        myProgressDialog.show();
    }

    /**
     * 设置读取超时
     */
    private void ReadTimer() {
        // This timer is never cancelled, so the check inside the task is the only thing that keeps
        // the error path quiet once a reply has been handled.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run()
            {
                // Both conditions are required for silence: some data must have arrived and a
                // subclass must have marked the exchange finished.
                if (GetString.equals("") || !IsFinsh)
                {
                    // The task runs on the Timer's background thread, which has no Looper. prepare
                    // lets the dialog be created there, and loop() then blocks that thread serving
                    // it.
                    Looper.prepare();
                    new DialogOK(myContext, GetResources.GetString(myContext, "gs_please_connected_scanner")).Show();
                    EndGetData();
                    Looper.loop();
                }
            }
        };
        timer.schedule(task, 2000);
    }

    /**
     * 开始执行读取动作
     *
     * @param SendCommend 发送指令
     */
    protected void StartGetData(String SendCommend) {
        // "{G1009}" always precedes the unit's own command; EndGetData sends "{G1008}" as its
        // counterpart.
        mySetSend.getStyleData().SendCommand("{G1009}");
        mySetSend.getStyleData().SendCommand(SendCommend);
    }

    /**
     * 结束读取动作
     */
    protected void EndGetData() {
        // Both listeners are cleared first, so further data is no longer delivered to this
        // exchange's handler. This method can run more than once per exchange (reply handler,
        // delayed close, timeout), and each call repeats every step.
        mySetSend.getStyleData().SetConfigListener(null);
        mySetSend.getStyleData().SetReadListener(null);
        mySetSend.getStyleData().SendCommand("{G1008}");
        myProgressDialog.cancel();
    }
}
