/*
 * Thin static wrappers that forward to the rxjava 1 factories Observable.just and
 * Observable.create.
 */
package com.welritor.android.rx;

import rx.Observable;

/**
 * Entry points into rxjava 1 used across the app.
 */
public class RxObservable {

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }

    /**
     * Emits one empty argument array, to start a chain that needs no input.
     */
    public static Observable<Object[]> just() {
        // A new zero-length array is built on each call, so no two chains share one instance.
        return Observable.just(new Object[0]);
    }

    public static <T> Observable<T> create(Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe);
    }
}
