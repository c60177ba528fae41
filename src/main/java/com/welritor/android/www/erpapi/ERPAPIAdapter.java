/*
 * Turns a Call into an RxJava 1 Observable. Each subscription clones the call, and a
 * RequestArbiter executes the clone synchronously on the io scheduler once downstream requests
 * data, emitting the single response followed by completion or an error. The stream is then lifted
 * through ERPAPIOperatorMapResponseToBodyOrError, which passes on the body of a successful
 * response and turns any other response into an error. Unsubscribing cancels the cloned call.
 */
package com.welritor.android.www.erpapi;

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

/**
 * Adapts a Call into an Observable of its response body.
 */
public class ERPAPIAdapter<T> implements CallAdapter<Observable<T>> {

    /**
     * Returns one shared instance for every T through the raw-typed holder.
     */
    public static <T> ERPAPIAdapter<T> create() {
        return ConvertHolder.instance;
    }

    @Override
    public <R> Observable<T> adapt(Call<R> call) {
        return Observable.create(new CallOnSubscribe(call)) //
                .subscribeOn(Schedulers.io()).lift(ERPAPIOperatorMapResponseToBodyOrError.<T>getInstance());
    }

    private static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        private final Call<T> originalCall;

        CallOnSubscribe(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            // Cloning leaves originalCall unexecuted, so the same Observable can be subscribed
            // again.
            Call<T> call = originalCall.clone();
            RequestArbiter<T> requestArbiter = new RequestArbiter<>(call, subscriber);
            subscriber.add(requestArbiter);
            // Registering the arbiter as both subscription and producer ties cancellation and the
            // request signal to the same call.
            subscriber.setProducer(requestArbiter);
        }
    }

    /**
     * The AtomicBoolean state records whether the call has already been executed.
     */
    private static final class RequestArbiter<T> extends AtomicBoolean implements Producer, Subscription {
        private final Call<T> call;
        private final Subscriber<? super Response<T>> subscriber;

        RequestArbiter(Call<T> call, Subscriber<? super Response<T>> subscriber) {
            this.call = call;
            this.subscriber = subscriber;
        }

        @Override
        public void request(long n) {
            if (n < 0)
                throw new IllegalArgumentException("n < 0: " + n);
            if (n == 0)
                return; // Nothing to do when requesting 0.
            // compareAndSet lets only the first positive request execute the call; later requests
            // return at once.
            if (!compareAndSet(false, true))
                return; // Request already made.

            try {
                Response<T> response = call.execute();

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            } catch (Throwable originalCause) {
                // Fatal errors are rethrown rather than delivered; after onError the method
                // returns, so onCompleted is not also sent.
                Exceptions.throwIfFatal(originalCause);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(originalCause);
                }
                return;
            }


            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        @Override
        public void unsubscribe() {
            call.cancel();
        }

        @Override
        public boolean isUnsubscribed() {
            // Unsubscription status is read from the call itself.
            return call.isCanceled();
        }
    }

    private static class ConvertHolder {
        private static ERPAPIAdapter instance = new ERPAPIAdapter();
    }
}
