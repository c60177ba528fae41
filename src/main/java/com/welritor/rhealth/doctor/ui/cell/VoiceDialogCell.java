/*
 * Dialog body for a voice recording: a large mm:ss timer, a fixed status line, and a cancel/done
 * button pair under a 1px divider. start() schedules a background Timer that counts whole seconds
 * and posts each new count to the UI thread. stop() resets the count and the display and cancels
 * the scheduled task. setBtn supplies the button labels and the listener. The click handlers read
 * the listener at click time, so clicks before setBtn do nothing.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * 描述：语音录制
 */
public class VoiceDialogCell extends LinearLayout {

    private TextView timeView;
    private TextView infoView;
    private TextView cancelBtn;
    private TextView doneBtn;

    /**
     * Seconds since start. The timer thread increments it, the posted UI runnable reads it, and
     * stop() sets it back to 0.
     */
    private int mSecond = 0;
    /**
     * Null until the first start(); stop() checks it. start() assigns timer and timerTask
     * together.
     */
    private Timer timer;
    private BroadcastTimerTask timerTask;

    private OnBtnClickListener onBtnClickListener;

    public VoiceDialogCell(Context context) {
        this(context, null);
    }

    public VoiceDialogCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceDialogCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        timeView.setTextColor(0xff212121);
        timeView.setMaxLines(1);
        timeView.setGravity(Gravity.CENTER);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        // Matches what formattedTime(0) returns, so the display and a reset count agree.
        timeView.setText("00:00");
        addView(timeView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 24, 16, 16));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setTextColor(getResources().getColor(R.color.text_primary));
        infoView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8),
                AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        infoView.setSingleLine();
        infoView.setMaxLines(1);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.CENTER);
        infoView.setText("正在录音...");
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER));

        View topDivider = new View(context);
        topDivider.setBackgroundColor(0xffd9d9d9);
        // ViewGroup.addView(view, width, height): full width and 1px tall.
        addView(topDivider, LayoutHelper.MATCH_PARENT, 1);

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(HORIZONTAL);
        addView(linear, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        cancelBtn = new TextView(context);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelBtn.setTextColor(getResources().getColor(R.color.body_text_3));
        cancelBtn.setMaxLines(1);
        cancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundResource(R.drawable.list_selector);
        cancelBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12),
                AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // The cancel and done buttons each get weight 1.0, so they split the row equally on either
        // side of the divider.
        linear.addView(cancelBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));

        View verticalDivider = new View(context);
        verticalDivider.setBackgroundColor(0xffd9d9d9);
        // A divider 1px wide at full height between the two buttons.
        linear.addView(verticalDivider, 1, LayoutHelper.MATCH_PARENT);

        doneBtn = new TextView(context);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        doneBtn.setTextColor(getResources().getColor(R.color.md_pink_400));
        doneBtn.setMaxLines(1);
        doneBtn.setEllipsize(TextUtils.TruncateAt.END);
        doneBtn.setGravity(Gravity.CENTER);
        doneBtn.setBackgroundResource(R.drawable.list_selector);
        doneBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12),
                AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        linear.addView(doneBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));

        // The cancel click forwards to onCancel only when a listener has been set.
        RxViewAction.clickNoDouble(cancelBtn)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void view) {
                        if (onBtnClickListener != null) {
                            onBtnClickListener.onCancel();
                        }
                    }
                });

        RxViewAction.clickNoDouble(doneBtn)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void view) {
                        if (onBtnClickListener != null) {
                            onBtnClickListener.onDone();
                        }
                    }
                });
    }

    /**
     * Sets both button labels and replaces the listener in one call.
     */
    public void setBtn(CharSequence cancel, CharSequence done, OnBtnClickListener onBtnClickListener) {
        cancelBtn.setText(cancel);
        doneBtn.setText(done);
        this.onBtnClickListener = onBtnClickListener;
    }


    /**
     * Timer(true) runs on a daemon thread. The first tick comes after 1000 ms and then every 1000
     * ms, so the display first reads 00:01 one second after start. Each call creates a new Timer
     * and task and replaces the fields.
     */
    public void start() {
        timer = new Timer(true);
        timerTask = new BroadcastTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }


    /**
     * Resets the count and the text at once. Cancelling the task stops its further ticks; the null
     * check on timer also covers timerTask, since start() sets both.
     */
    public void stop() {
        mSecond = 0;
        timeView.setText("00:00");
        if (timer != null) {
            timerTask.cancel();
        }
    }


    /**
     * run() executes on the Timer's thread, so it only increments the count and posts the text
     * change, because views must be changed on the UI thread. The posted runnable reads mSecond
     * when it runs, not when it was posted.
     */
    private class BroadcastTimerTask extends TimerTask {
        @Override
        public void run() {
            mSecond++;
            // UI更新
            AndroidUtilities.runOnUIThread(new Runnable() {
                public void run() {
                    timeView.setText(formattedTime(mSecond));
                }
            });
        }
    }

    public interface OnBtnClickListener {
        void onCancel();

        void onDone();
    }

    /**
     * Splits the seconds into hours, minutes within the hour and leftover seconds, and pads each
     * part below 10 with a leading zero. The returned text holds only minutes and seconds. For
     * example, 3725 gives hour 1, minute 2 and second 5, and the method returns "02:05".
     */
    public static String formattedTime(long second) {
        String formatTime = null;
        String secondString = null;
        String minuteString = null;
        String hourString = null;
        long unitHour = second / 3600;
        // Taking the remainder by 3600 first keeps minutes in the range 0 to 59; for 3725 the
        // remainder is 125, so the minute is 2.
        long unitMinute = second % 3600 / 60;
        long unitSecond = second % 3600 % 60;

        if (unitHour < 10) {
            hourString = "0" + unitHour;
        } else {
            hourString = unitHour + "";
        }

        if (unitMinute < 10) {
            minuteString = "0" + unitMinute;
        } else {
            minuteString = unitMinute + "";
        }

        if (unitSecond < 10) {
            secondString = "0" + unitSecond;
        } else {
            secondString = unitSecond + "";
        }
        formatTime = minuteString + ":" + secondString;

        return formatTime;
    }
}
