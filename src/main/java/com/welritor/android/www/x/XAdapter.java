/*
 * Turns an okgo Call into an RxJava 1 Observable that emits the response body or an error. Each
 * subscription clones the call and hands the clone to a RequestArbiter. The first positive request
 * runs the clone synchronously on the io scheduler, emits the Response, then completes or errors.
 * XOperatorMapResponseToBodyOrError then replaces each Response with its body or with an Exception
 * built from XException. Unsubscribing cancels the cloned call.
 */
package com.welritor.android.www.x;

import com.welritor.android.www.okgo.adapter.Call;
import com.welritor.android.www.okgo.adapter.CallAdapter;
import com.welritor.android.www.okgo.model.Response;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class XAdapter<T> implements CallAdapter<Observable<T>> {

    public static <T> XAdapter<T> create() {
        // One shared instance serves every T, since the adapter keeps no per-type state.
        return ConvertHolder.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> Observable<T> adapt(Call<R> call) {
        Observable<Response<R>> responseObservable;
        responseObservable = rx.Observable
                .create(new CallOnSubscribe<>(call));
        Observable<Response<R>> observable = responseObservable
                .subscribeOn(Schedulers.io());
        //在进行responseBody的拦截
        return (Observable) observable.lift((XOperatorMapResponseToBodyOrError<R>) XOperatorMapResponseToBodyOrError.getInstance());
    }

    private static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        private final Call<T> httpCall;

        CallOnSubscribe(Call<T> httpCall) {
            this.httpCall = httpCall;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            // Cloning gives each subscriber its own call, so the same Observable can be subscribed
            // more than once without reusing a call that has already run.
            Call<T> call = httpCall.clone();
            RequestArbiter<T> arbiter = new RequestArbiter<>(call, subscriber);
            subscriber.add(arbiter);
            subscriber.setProducer(arbiter);
        }
    }

    /**
     * The inherited boolean records whether the call has started, so execute runs at most once
     * even when request is called repeatedly or concurrently.
     */
    private static final class RequestArbiter<T> extends AtomicBoolean implements Producer, Subscription {
        private final Call<T> httpCall;
        private final Subscriber<? super Response<T>> subscriber;

        RequestArbiter(Call<T> httpCall, Subscriber<? super Response<T>> subscriber) {
            this.httpCall = httpCall;
            this.subscriber = subscriber;
        }

        @Override
        public void request(long n) {
            if (n < 0)
                throw new IllegalArgumentException("n < 0: " + n);
            if (n == 0)
                return; // Nothing to do when requesting 0.
            if (!compareAndSet(false, true))
                return; // Request was already triggered.

            try {
                Response<T> response = httpCall.execute();
                // If the subscriber unsubscribed while the call ran, the result and the later
                // terminal event are dropped.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            } catch (Throwable t) {
                // throwIfFatal rethrows errors that RxJava treats as fatal instead of delivering
                // them. The return skips onCompleted after an error.
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }

            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void unsubscribe() {
            httpCall.cancel();
        }

        @Override
        public boolean isUnsubscribed() {
            return httpCall.isCanceled();
        }
    }

    private static class ConvertHolder {
        private static XAdapter INSTANCE = new XAdapter();
    }
}
