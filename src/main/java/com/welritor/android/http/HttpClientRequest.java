/*
 * Sends one HTTP request through OkGo using the caller's method, URL, headers, params and tag,
 * parses the reply into a Jackson JsonNode, and reports to an XDelegate on the Android main
 * thread. The method picks an OkGo builder, and the Rx Observable runs the call on the io
 * scheduler. The subscription's Disposable is stored under the caller's id through the inherited
 * addDisposable. The delegate gets running(true), then run with either a body or an error, then
 * running(false) only when the stream completes.
 */
package com.welritor.android.http;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.welritor.android.http.convert.JsonNodeConvert;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HttpClientRequest extends HttpClientBaseManager {

    /**
     * id only keys the stored Disposable; tag is passed separately to OkGo's request tag.
     */
    public void request(final int id, HttpMethod method, String url, HttpHeaders headers, HttpParams params, @NonNull final XDelegate delegate, Object tag) {
        Request request;
        // Any method not listed below, including null, falls through to a GET.
        if (method == HttpMethod.GET) {
            request = OkGo.get(url);
        } else if (method == HttpMethod.POST) {
            request = OkGo.post(url);
        } else if (method == HttpMethod.PUT) {
            request = OkGo.put(url);
        } else if (method == HttpMethod.DELETE) {
            request = OkGo.delete(url);
        } else if (method == HttpMethod.HEAD) {
            request = OkGo.head(url);
        } else if (method == HttpMethod.PATCH) {
            request = OkGo.patch(url);
        } else if (method == HttpMethod.OPTIONS) {
            request = OkGo.options(url);
        } else if (method == HttpMethod.TRACE) {
            request = OkGo.trace(url);
        } else {
            request = OkGo.get(url);
        }

        request.headers(headers);
        request.params(params);
        request.tag(tag);
        request.converter(new JsonNodeConvert());
        // The unchecked cast relies on ObservableResponse emitting OkGo Response objects whose
        // body is the JsonNode from JsonNodeConvert.
        Observable<Response<JsonNode>> observable = (Observable<Response<JsonNode>>) request.adapt(new ObservableResponse());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This runs while subscribing, on the calling thread, before the io
                        // scheduler starts the call, so the delegate hears about it at once.
                        delegate.running(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonNode>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(id, d);
                    }

                    @Override
                    public void onNext(@NonNull Response<JsonNode> response) {
                        // The delegate gets either the parsed body with a null error, or a null
                        // body with the converted exception, never both.
                        if (response.isSuccessful()) {
                            delegate.run(response.body(), null);
                        } else {
                            delegate.run(null, XException.toException(response.getException()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A terminal error ends the stream without onComplete, so running(false)
                        // is not sent on this path.
                        delegate.run(null, XException.toException(e));
                    }

                    @Override
                    public void onComplete() {
                        delegate.running(false);
                    }
                });
    }
}
