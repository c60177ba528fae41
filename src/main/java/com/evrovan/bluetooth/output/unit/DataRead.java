/*
 * Sends a unit's complete set command and reports the scanner's reply. ReadData registers a read
 * listener and sends the command built by GetSendCommand, and a Handler gathers reply chunks until
 * a "\r". The gathered text is passed, with the unit's display name, to the style data's
 * IReadInterface when one is set. The exchange is closed 200 ms later.
 */
package com.evrovan.bluetooth.output.unit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrovan.bluetooth.output.Layout.SetSend;
import com.evrovan.communal.listener.OnReadDataListener;

import java.util.Timer;
import java.util.TimerTask;

public class DataRead extends DataBase {
    /**
     * Display name of the unit being sent, reported together with the reply text.
     */
    private String Name = "";

    /**
     * 读取配置类
     *
     * @param context 上下文
     * @param content 响应类
     */
    public DataRead(Context context, SetSend content) {
        super(context, content);
    }

    public void ReadData(SendAdapter myUnit) {
        final myHandler h = new myHandler();
        // 参数返回设置
        final OnReadDataListener cListener = new OnReadDataListener() {
            @Override
            public void Read(String Data) {
                GetString = Data;
                h.obtainMessage(0, Data).sendToTarget();
            }
        };
        mySetSend.getStyleData().SetReadListener(cListener);

        // 开始执行读取动作
        StartGetData(myUnit.GetSendCommand().toString());
        // Assigned after the command goes out, yet before any reply is handled. The handler was
        // created on this thread, so its messages are processed only after this method returns to
        // the Looper.
        Name = myUnit.GetShowName();
    }

    /**
     * 处理结果弹出框
     */
    class myHandler extends Handler {
        private boolean isEndComment = false;
        private StringBuilder myString;

        public myHandler() {
            myString = new StringBuilder();
        }

        @Override
        public void handleMessage(Message msg) {
            String CodeStr = msg.obj.toString();
            // Only the first "\r" reports and schedules the close. isEndComment stays true until
            // the delayed close resets it, so further "\r" chunks within those 200 ms are ignored.
            // Text after the report is still appended but never reported.
            if (CodeStr.equals("\r")) {
                if (!isEndComment) {
                    if (mySetSend.getStyleData().IReadInterface != null) {
                        mySetSend.getStyleData().IReadInterface
                                .Read(Name, myString.toString());
                    }
                    EndTimer();
                }
                isEndComment = true;
                IsFinsh = true;
            } else {
                myString.append(CodeStr);
            }
        }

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
