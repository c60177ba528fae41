/*
 * Runs a delegate one second after each start call, on a Timer thread, and counts those runs so
 * that a nonzero cap can refuse later starts. Each start replaces any pending run. stop resets the
 * count, cancels the pending run and calls the delegate's cancel.
 */
package com.welritor.rhealth.library.core;

import com.welritor.android.log.FileLog;

import java.util.Timer;
import java.util.TimerTask;

public class BTDeviceAutoHandler {

    public interface Delegate {
        void run();

        void cancel();
    }

    private boolean isProcessing = false;

    private Timer processTimer;
    /**
     * Cap on delegate runs; 0 means there is no cap.
     */
    private int processCount = 0;
    private int autoRefCount = 0;

    private final Delegate delegate;

    public BTDeviceAutoHandler(Delegate delegate, int processCount) {
        this.delegate = delegate;
        this.processCount = processCount;
    }

    public BTDeviceAutoHandler(Delegate delegate) {
        this(delegate, 0);
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public boolean start() {
        try {
            if (processTimer != null) {
                processTimer.cancel();
            }
        } catch (Exception e) {
            FileLog.e("BTDeviceAutoHandler", e);
        }

        // With processCount 3, starts succeed while autoRefCount is 0 to 3, so four runs can fire
        // before start returns false.
        if ((processCount != 0) && (autoRefCount > processCount)) {
            isProcessing = false;
            return false;
        }

        isProcessing = true;
        processTimer = new Timer();
        processTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The timer fires only once, so it is cancelled and
                // cleared before the delegate is called.
                autoRefCount++;
                try {
                    processTimer.cancel();
                    processTimer = null;
                } catch (Exception e) {
                    FileLog.e("BaseLocationAdapter", e);
                }

                if (BTDeviceAutoHandler.this.delegate != null) {
                    BTDeviceAutoHandler.this.delegate.run();
                }
            }
        }, 1000);

        return true;
    }

    public void stop() {
        try {
            // Resetting the count lets a later start run again under a cap.
            autoRefCount = 0;
            isProcessing = false;
            if (processTimer != null) {
                processTimer.cancel();
            }

            if (delegate != null) {
                delegate.cancel();
            }
        } catch (Exception e) {
            FileLog.e("BTDeviceAutoHandler", e);
        }
    }
}
