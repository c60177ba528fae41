/*
 * Groups subscriptions in a CompositeSubscription per integer guid. A screen takes a guid from
 * generateClassGuid, adds its subscriptions under it and calls remove when done. All map access is
 * synchronized on the SparseArray.
 */
package com.welritor.android.rx.xrxbus;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the RxBus subscriptions of each screen under its class guid, so the screen can end them
 * all at once.
 */
public class RxBusCenter {

    private static final AtomicInteger lastClassGuid = new AtomicInteger(0);
    private static final SparseArray<CompositeSubscription> subscriptions = new SparseArray<>();

    public static int generateClassGuid() {
        // The first call returns 1, and every call returns a value not handed out before.
        return lastClassGuid.incrementAndGet();
    }

    public static void add(int classGuid, Subscription subscription) {
        synchronized (subscriptions) {
            CompositeSubscription composite = subscriptions.get(classGuid);
            // An add after remove for the same guid starts a new composite.
            if (composite == null) {
                composite = new CompositeSubscription();
                subscriptions.put(classGuid, composite);
            }
            composite.add(subscription);
        }
    }

    /**
     * Unsubscribes and forgets every subscription added under classGuid.
     */
    public static void remove(int classGuid) {
        CompositeSubscription composite;
        synchronized (subscriptions) {
            composite = subscriptions.get(classGuid);
            subscriptions.remove(classGuid);
        }
        // unsubscribe runs outside the lock, so the lock is not held while the subscriptions are
        // torn down.
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
