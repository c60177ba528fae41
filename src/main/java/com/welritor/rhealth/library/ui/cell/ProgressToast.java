/*
 * Shows a long-duration toast whose view is a RefreshCell spinner, and re-shows it every 3000 ms
 * from a Timer until cancel takes effect. All state is static and shared by every caller. The
 * toast and its view are built once and reused. showCount lets a delayed cancel detect that a
 * later show arrived in the meantime.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressToast {
    private static Timer timer;
    private static boolean isShow;
    private static RefreshCell refreshCell;
    private static Toast toast;
    private static int showCount;

    public static void show(Context context) {
        // Counted before the isShow check, so every call invalidates a cancel still waiting to
        // run, even a call that returns early because the toast is already up.
        showCount++;
        if (isShow) {
            return;
        }
        // Built with the first caller's context and kept for all later shows.
        if (toast == null || refreshCell == null) {
            toast = new Toast(context);
            refreshCell = new RefreshCell(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, -AndroidUtilities.dp(60));
            toast.setView(refreshCell);
        }
        timer = new Timer();
        isShow = true;
        // Fires at once and then every 3000 ms, re-showing the long toast so it stays up. The
        // isShow check drops a tick that runs after cancel has cleared the flag.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isShow) {
                    toast.show();
                }
            }
        }, 0, 3000);
    }


    public static void cancel() {
        // Cancel runs on the UI thread after a 500 ms delay; a show() within that window keeps the
        // running toast, so this cancel is dropped.
        final int count = showCount;
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (count != showCount) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (toast != null) {
                    toast.cancel();
                }
                isShow = false;
            }
        }, 500);
    }

}
