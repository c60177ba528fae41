/*
 * Wraps a view's click and long-click listeners as Observables: subscribing installs the listener
 * and unsubscribing removes it on the main thread. A view holds only one listener of each kind, so
 * a new subscription replaces the listener of the previous subscriber.
 */
package com.welritor.android.rx.rxbinding;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * View clicks as Observables; each click emits null (a Void). The returned type is raw because
 * callers subscribe to it both as Observable&lt;Void&gt; and as Observable&lt;Object&gt;.
 */
public class RxViewAction {

    /**
     * Clicks within 500 ms of the last delivered one are dropped.
     */
    public static Observable clickNoDouble(View view) {
        // throttleFirst passes the first click and drops the rest for 500 ms; clicks at 0, 300 and
        // 600 ms deliver those at 0 and 600.
        return click(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    public static Observable click(final View view) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener can still be set until the main-thread removal runs, so
                        // clicks arriving after unsubscribe are ignored here.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }
                });
                // MainThreadSubscription runs onUnsubscribe on the main thread, where view
                // listeners have to be changed.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        // Clearing the listener drops the view's reference to the subscriber.
                        view.setOnClickListener(null);
                    }
                });
            }
        });
    }

    public static Observable longClick(final View view) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                            // Returning true consumes the long click, so no regular click follows
                            // it; after unsubscribe, false lets the view handle it normally.
                            return true;
                        }
                        return false;
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnLongClickListener(null);
                    }
                });
            }
        });
    }
}
