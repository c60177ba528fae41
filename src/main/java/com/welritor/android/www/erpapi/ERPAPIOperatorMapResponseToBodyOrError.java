/*
 * An RxJava operator that unwraps responses. A successful Response is replaced by its body, any
 * other becomes an onError carrying ERPAPIException's exception, and completion and upstream
 * errors pass through unchanged.
 */
package com.welritor.android.www.erpapi;

import com.welritor.android.www.okgo.model.Response;

import rx.Observable;
import rx.Subscriber;

final class ERPAPIOperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, Response<T>> {

    /**
     * The operator holds no state, so one instance serves every type through the unchecked cast in
     * getInstance.
     */
    private static final ERPAPIOperatorMapResponseToBodyOrError<Object> instance
            = new ERPAPIOperatorMapResponseToBodyOrError<>();

    @SuppressWarnings("unchecked")
    static <R> ERPAPIOperatorMapResponseToBodyOrError<R> getInstance() {
        return (ERPAPIOperatorMapResponseToBodyOrError<R>) instance;
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber shares its subscription list, so unsubscribing
        // downstream also reaches upstream.
        return new Subscriber<Response<T>>(subscriber) {
            @Override
            public void onNext(Response<T> response) {
                ERPAPIException errorCreator = new ERPAPIException(response);
                if (response.isSuccessful()) {
                    subscriber.onNext(response.body());
                } else {
                    subscriber.onError(errorCreator.throwException());
                }

            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }
        };
    }
}
