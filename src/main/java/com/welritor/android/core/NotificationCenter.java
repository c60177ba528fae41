/*
 * Keeps observers in a map from event id to list, guarded by synchronizing on that map.
 * postNotificationName always dispatches on the main thread, re-posting itself through
 * AndroidUtilities.runOnUIThread when called from elsewhere. Registered objects must implement
 * NotificationCenterDelegate, because dispatch casts them.
 */
package com.welritor.android.core;

import android.os.Looper;

import com.welritor.android.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide event bus keyed by int ids. Subclasses (LibNotification and its heirs) number their
 * ids on from maxCursor; all of them share the one instance. Observers are called on the main
 * thread.
 */
public class NotificationCenter {

    /**
     * First free id; the framework posts no events of its own, subclasses count on from here.
     */
    public static int maxCursor = 0;

    /**
     * Read once into a local in getInstance, and set under the class lock, so only one instance is
     * ever created.
     */
    private static volatile NotificationCenter instance = null;

    private final HashMap<Integer, ArrayList<Object>> observers = new HashMap<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /**
     * Calls every delegate registered for id. From another thread the call moves to the main
     * thread.
     */
    public void postNotificationName(final int id, final Object... args) {
        // Calls from other threads are queued on the main handler and dispatched there later, so
        // the caller does not wait for the observers.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    postNotificationName(id, args);
                }
            });
            return;
        }
        ArrayList<Object> copy;
        synchronized (observers) {
            ArrayList<Object> objects = observers.get(id);
            if (objects == null || objects.isEmpty()) {
                return;
            }
            // The observers are called on a copy outside the lock, so a delegate may add or remove
            // observers during dispatch without breaking the loop.
            copy = new ArrayList<>(objects);
        }
        for (Object obj : copy) {
            ((NotificationCenterDelegate) obj).didReceivedNotification(id, args);
        }
    }

    public void addObserver(Object observer, int id) {
        synchronized (observers) {
            ArrayList<Object> objects = observers.get(id);
            if (objects == null) {
                observers.put(id, (objects = new ArrayList<>()));
            }
            // The same object is added only once per id, so it receives each post once.
            if (!objects.contains(observer)) {
                objects.add(observer);
            }
        }
    }

    public void removeObserver(Object observer, int id) {
        synchronized (observers) {
            ArrayList<Object> objects = observers.get(id);
            if (objects != null) {
                // An emptied list stays in the map, and postNotificationName treats it as having
                // no observers.
                objects.remove(observer);
            }
        }
    }
}
