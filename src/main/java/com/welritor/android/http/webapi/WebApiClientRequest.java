/*
 * Builds an OkGo request from a WebApiProtocol and runs it, reporting each outcome to a
 * WebApiDelegate as a ResponseResult on the Android main thread. buildRequest takes the HTTP
 * method from the protocol and hands POST to buildPostRequest. Data is placed according to the
 * protocol's ParamsMethod, and both builders attach ERPApiConvert to decode the reply. The
 * overload taking a prebuilt Request does the subscribing, stores the Disposable under id and
 * wraps failures, so the delegate always receives a ResponseResult.
 */
package com.welritor.android.http.webapi;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.welritor.android.http.HttpClientBaseManager;
import com.welritor.android.www.erpapi.ERPApiConvert;
import com.welritor.android.www.erpapi.ResponseResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class WebApiClientRequest extends HttpClientBaseManager {

    /**
     * Builds the request from the protocol and runs it through the overload below.
     */
    public <P extends IParamsProtocol, A extends WebApiProtocol<P>> void request(final int id, A protocol, @NonNull final WebApiDelegate delegate) {
        this.request(id, buildRequest(protocol), delegate);
    }

    private <P extends IParamsProtocol, A extends WebApiProtocol<P>> Request<ResponseResult, ? extends Request> buildRequest(A protocol) {
        HttpMethod method = protocol.getHttpMethod();
        if (method == HttpMethod.POST) {
            return buildPostRequest(protocol);
        }
        Request request;
        String url = protocol.createApiURL();

        // Methods not listed fall back to GET; POST never reaches this point because it returned
        // above.
        if (method == HttpMethod.GET) {
            request = OkGo.get(url);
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

        request.headers(protocol.createHeaders());
        // For non-POST methods only URLPARAMS is handled specially; any other ParamsMethod, BODY
        // included, sends createParams.
        if (protocol.getParamsMethod() == ParamsMethod.URLPARAMS) {
            Map<String, List<String>> urlParams = protocol.createUrlParams();
            // The base WebApiProtocol returns null from createUrlParams, and this check then adds
            // nothing.
            if (urlParams != null) {
                for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                    request.addUrlParams(entry.getKey(), entry.getValue());
                }
            }
        } else {
            request.params(protocol.createParams());
        }

        request.converter(new ERPApiConvert());
        return request;
    }

    private <P extends IParamsProtocol, A extends WebApiProtocol<P>> Request<ResponseResult, ? extends Request> buildPostRequest(A protocol) {
        PostRequest<ResponseResult> request = OkGo.post(protocol.createApiURL());
        request.headers(protocol.createHeaders());
        ParamsMethod pm = protocol.getParamsMethod();
        // BODY posts the text/plain key=value string from createRequestBody, URLPARAMS appends
        // each key with its list of values to the URL, and anything else sends form params.
        if (pm == ParamsMethod.BODY) {
            request.upRequestBody(protocol.createRequestBody());
        } else if (pm == ParamsMethod.URLPARAMS) {
            Map<String, List<String>> urlParams = protocol.createUrlParams();
            if (urlParams != null) {
                for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                    request.addUrlParams(entry.getKey(), entry.getValue());
                }
            }
        } else {
            request.params(protocol.createParams());
        }

        request.converter(new ERPApiConvert());
        return request;
    }

    /**
     * Accepts any request whose converter yields ResponseResult, so callers can also pass one
     * built by hand.
     */
    public void request(final int id, Request<ResponseResult, ? extends Request> request, @NonNull final WebApiDelegate delegate) {
        Observable<Response<ResponseResult>> observable = request.adapt(new ObservableResponse<ResponseResult>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs during subscription on the calling thread, before the io scheduler
                        // starts the call.
                        delegate.running(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseResult>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(id, d);
                    }

                    @Override
                    public void onNext(@NonNull Response<ResponseResult> response) {
                        // Failures become a ResponseResult built from the exception, so this code
                        // always passes run a non-null argument.
                        if (response.isSuccessful()) {
                            delegate.run(response.body());
                        } else {
                            delegate.run(new ResponseResult(response.getException()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        // A terminal error skips onComplete, so running(false) is sent only after
                        // a normal finish.
                        delegate.run(new ResponseResult(ex));
                    }

                    @Override
                    public void onComplete() {
                        delegate.running(false);
                    }
                });
    }
}
