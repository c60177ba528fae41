// Stand-in for okrx2's com.lzy.okrx2.adapter.ObservableResponse (not served): on subscribe it runs
// the call synchronously, emits its one Response (failures included) and completes; disposing it
// cancels the call.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(final Call<T> call) {
        return new Observable<Response<T>>() {
            @Override
            protected void subscribeActual(Observer<? super Response<T>> observer) {
                observer.onSubscribe(new Disposable() {
                    @Override
                    public void dispose() {
                        call.cancel();
                    }

                    @Override
                    public boolean isDisposed() {
                        return call.isCanceled();
                    }
                });
                Response<T> response = call.execute();
                if (call.isCanceled()) return;
                observer.onNext(response);
                if (!call.isCanceled()) observer.onComplete();
            }
        };
    }
}
