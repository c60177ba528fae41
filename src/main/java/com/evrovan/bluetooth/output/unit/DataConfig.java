/*
 * Reads the current value of one setting. ConfigData registers a config listener and sends the
 * setting's query, and a Handler collects the reply chunks until a lone "}" arrives. The collected
 * text is then parsed by the setting's SetAllUnitConfig and an edit dialog opens for it. The
 * exchange is closed by a following "\n" or 200 ms later. The IsFinsh flag shared with DataBase
 * marks success so the 2-second timeout stays silent.
 */
package com.evrovan.bluetooth.output.unit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrovan.bluetooth.output.Layout.SetSend;
import com.evrovan.bluetooth.output.Layout.ui.dialog.ConfigDialog;
import com.evrovan.communal.listener.OnConfigDataListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 读取配置类
 */
public class DataConfig extends DataBase {
    /**
     * 读取配置类
     *
     * @param context 上下文
     * @param content 响应类
     */
    public DataConfig(Context context, SetSend content) {
        super(context, content);
    }

    /**
     * 获取配置参数
     *
     * @param myUnit 配置参数类
     */
    public void ConfigData(SendConfigAdapter myUnit) {
        // myHandler's implicit Handler() constructor binds to the calling thread's Looper, so this
        // must run on a thread that has one, and replies are handled there.
        final myHandler h = new myHandler(myContext, myUnit);
        // 参数返回设置
        final OnConfigDataListener cListener = new OnConfigDataListener() {
            @Override
            public void ConfigData(String Data) {
                GetString = Data;
                h.obtainMessage(0, Data).sendToTarget();
            }
        };
        // The listener is registered before the query goes out, so an immediate reply is not lost.
        mySetSend.getStyleData().SetConfigListener(cListener);

        // 开始执行读取动作
        StartGetData(myUnit.GetConfigCommend());
    }

    /**
     * 处理结果弹出框
     */
    class myHandler extends Handler {
        private Context myContext;
        private boolean isEndComment = false;
        private StringBuilder myString;
        private SendConfigAdapter SendUnit;

        public myHandler(Context context, SendConfigAdapter unit) {
            myContext = context;
            SendUnit = unit;
            myString = new StringBuilder();
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message carries one chunk, and the terminator is recognised only when "}"
            // arrives as a whole message. For example, chunks "{G2042", "/1", "/A", "}" pass
            // "{G2042/1/A" to SetAllUnitConfig.
            String CodeStr = msg.obj.toString();
            if (CodeStr.equals("}")) {
                isEndComment = true;
                IsFinsh = true;
                SendUnit.SetAllUnitConfig(myString.toString());
                new ConfigDialog(myContext, mySetSend, SendUnit).Show();
                EndTimer();
            } else {
                myString.append(CodeStr);
                // A "\n" after "}" ends the exchange at once. The 200 ms close still runs
                // afterwards and calls EndGetData again.
                if (isEndComment && CodeStr.equals("\n")) {
                    isEndComment = false;
                    EndGetData();
                }
            }
        }

        /**
         * Closes the exchange 200 ms after "}" in case no "\n" follows.
         */
        private void EndTimer() {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isEndComment = false;
                    EndGetData();
                }
            };
            timer.schedule(task, 200);
        }
    }
}
