/*
 * A single, lazily created bus: post pushes an event into a serialized PublishSubject, and
 * toObservable filters that stream by class. Subscribers see only events posted after they
 * subscribe.
 */
package com.welritor.android.rx.xrxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus: post hands an event to every current subscriber of its class.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    /**
     * SerializedSubject makes posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        // Double-checked locking; volatile on defaultInstance makes the fully built bus visible to
        // other threads.
        RxBus localInstance = defaultInstance;
        if (localInstance == null) {
            synchronized (RxBus.class) {
                localInstance = defaultInstance;
                if (localInstance == null) {
                    defaultInstance = localInstance = new RxBus();
                }
            }
        }
        return localInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes events whose class is a subclass of eventType.
        return bus.ofType(eventType);
    }
}
