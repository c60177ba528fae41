/*
 * Posts two kinds of protocol requests through OkGo and reports results on the Android main
 * thread. sendXRequest posts an XProtocol's headers and params and parses the reply with
 * XJsonNodeConvert. It turns HTTP failures, empty bodies and an ERROR field into exceptions for an
 * XDelegate, and sends auth-timeout errors to XAuthDelegate.unAuth instead. sendERPRequest posts
 * an ERPProtocol's raw body and decodes it with ERPConvert. On an auth-timeout ERPException it
 * lets the protocol renew auth through retryERPRequest, which resends the same request; both
 * methods store the Disposable under id.
 */
package com.welritor.android.http;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.welritor.android.http.convert.XJsonNodeConvert;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.www.erp.ERPConvert;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPException;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XException;
import com.welritor.android.www.x.XProtocol;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class XHttpClientRequest extends HttpClientBaseManager {

    public <D extends XDelegate> void sendXRequest(final int id, XProtocol protocol, @NonNull final D delegate) {
        PostRequest request = OkGo.post(protocol.getUrl());
        // Here the OkGo tag is the id itself, while sendERPRequest takes a separate tag.
        request.tag(id);
        request.headers(protocol.createHeaders());
        request.params(protocol.createParams());
        request.converter(new XJsonNodeConvert());

        Observable<Response<JsonNode>> observable = (Observable<Response<JsonNode>>) request.adapt(new ObservableResponse());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Called during subscription on the calling thread, before the io
                        // scheduler starts the call.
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
                        // Anything the delegate throws inside this block is routed to onError
                        // below, so the delegate can see run called a second time with that
                        // exception.
                        try {
                            if (!response.isSuccessful()) {
                                delegate.run(null, XException.toException(response.getException()));
                                return;
                            }
                            JsonNode jsonNode = response.body();
                            if (jsonNode == null) {
                                delegate.run(null, new Exception("response is null !"));
                                return;
                            }

                            // A reply with an ERROR field is still passed along with an exception
                            // carrying that field's text, so the delegate gets both;
                            // {"ERROR":"bad"} yields run(node, Exception("bad")).
                            if (jsonNode.has("ERROR")) {
                                delegate.run(jsonNode, new Exception(jsonNode.get("ERROR").asText()));
                            } else {
                                delegate.run(jsonNode, null);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // For an XAuthDelegate whose error message XException reports as an auth
                        // timeout, unAuth replaces the run callback entirely; every other error
                        // reaches run with a null body.
                        if (delegate instanceof XAuthDelegate && XException.isAuthTimeoutError(e.getMessage())) {
                            ((XAuthDelegate) delegate).unAuth();
                        } else {
                            delegate.run(null, XException.toException(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reached only on normal completion; after onError the stream ends without
                        // it, so running(false) is not sent then.
                        delegate.running(false);
                    }
                });
    }

    /**
     * Unlike sendXRequest, no running callbacks are sent here and onComplete does nothing.
     */
    public <T> void sendERPRequest(final int id, final ERPProtocol protocol, final ERPDelegate<T> delegate, final Object tag) {
        PostRequest request = OkGo.post(protocol.getUrl());
        request.tag(tag);
        request.headers(protocol.createHeaders());
        // The protocol supplies the whole request body, so no form params are set; ERPConvert is
        // told whether the reply is zipped.
        request.upRequestBody(protocol.createRequestBody());
        request.converter(new ERPConvert<T>(protocol.isZip()));

        Observable<Response<T>> observable = (Observable<Response<T>>) request.adapt(new ObservableResponse());
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<T>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(id, d);
                    }

                    @Override
                    public void onNext(@NonNull Response<T> response) {
                        try {
                            if (!response.isSuccessful()) {
                                delegate.run(null, XException.toException(response.getException()));
                                return;
                            }

                            // The error state is read from the raw okhttp response, not from the
                            // decoded body.
                            ERPException e = new ERPException(response.getRawResponse());
                            if (!e.hasError()) {
                                delegate.run(response.body(), null);
                                return;
                            }
                            boolean dataResponse;
                            boolean isTimeout = e.isAuthTimeoutError();
                            if (isTimeout) {//如果token错误需要重试获取重新方法token
                                // A true result means the protocol took over the retry, so this
                                // reply is dropped and the delegate hears from the resent request
                                // or from authFail; a false result delivers the original body and
                                // error.
                                dataResponse = !retryERPRequest(id, protocol, delegate, tag);
                            } else {
                                dataResponse = true;
                            }
                            if (dataResponse) {
                                delegate.run(response.body(), e);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An auth-timeout ERPException reaching onError gets the same retry
                        // chance, and only when retryAuth declines does the delegate receive the
                        // error.
                        if (e instanceof ERPException) {
                            if (((ERPException) e).isAuthTimeoutError()) {
                                if (retryERPRequest(id, protocol, delegate, tag)) {
                                    return;
                                }
                            }
                        }
                        if (delegate != null) {
                            delegate.run(null, XException.toException(e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hands the protocol two callbacks. authFail reports the message as a plain exception, and
     * restoreRequest reruns sendERPRequest with the same id, protocol, delegate and tag, so the
     * new Disposable is stored under the same id. The result is whatever retryAuth returns.
     */
    private boolean retryERPRequest(final int id, final ERPProtocol protocol, final ERPDelegate delegate, final Object tag) {
        return protocol.retryAuth(new RetryAuthTokenDelegate() {

            @Override
            public void authFail(String message) {
                if (delegate != null) {
                    delegate.run(null, new Exception(message));
                }
            }

            @Override
            public void restoreRequest() {
                sendERPRequest(id, protocol, delegate, tag);
            }
        });
    }
}
