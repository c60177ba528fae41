/*
 * An RxJava operator that unwraps each Response. It forwards the body when the HTTP status is
 * successful and XException finds no error, and otherwise emits the exception from throwException.
 * Completion and upstream errors pass through unchanged. A single stateless instance is shared
 * across all type parameters.
 */
package com.welritor.android.www.x;

import com.welritor.android.www.okgo.model.Response;

import rx.Observable;
import rx.Subscriber;

final class XOperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, Response<T>> {
    private static final XOperatorMapResponseToBodyOrError<Object> INSTANCE = new XOperatorMapResponseToBodyOrError<>();

    // Safe to share across types due to being a token instance with no behavior.
    @SuppressWarnings("unchecked")
    static <R> XOperatorMapResponseToBodyOrError<R> getInstance() {
        return (XOperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super Response<T>> call(final Subscriber<? super T> subscriber) {
        // Passing subscriber to the constructor shares its subscription list, so unsubscribing
        // downstream also unsubscribes upstream and cancels the call.
        return new Subscriber<Response<T>>(subscriber) {
            @Override
            public void onNext(Response<T> response) {
                XException xException = new XException(response);
                if (response.isSuccessful() && !xException.hasError()) {
                    subscriber.onNext(response.body());
                } else {
                    subscriber.onError(xException.throwException());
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
