/*
 * Runs each RxConnect as an RxJava pipeline: it builds an OkHttp request from the connect,
 * executes it synchronously on a new thread, turns the outcome into a (request, response) Message
 * pair, and delivers that pair on the Android main thread through sendAck. A connect that isRepeat
 * flags returns its id without starting a request. When the server reports an auth timeout and a
 * token handler is supplied, the handler's result either reruns the same connect or sends an error
 * ack. Before any callback, sendAck checks checkConnect, so a connect that fails the check gets
 * the cancel callback instead.
 */
package com.welritor.android.network.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.welritor.android.log.FileLog;
import com.welritor.android.network.Message;
import com.welritor.android.network.RxAuthTokenHandler;
import com.welritor.android.rx.RxObservable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxConnectManager extends BaseConnectManager {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * manager.
     */
    private static volatile RxConnectManager instance;

    public static RxConnectManager getInstance() {
        // Copying the field to a local keeps the common path to one volatile read; the second
        // check inside the lock stops two threads that both saw null from creating two managers.
        RxConnectManager inst = instance;
        if (inst == null) {
            synchronized (RxConnectManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new RxConnectManager();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    protected RxConnectManager() {
        super();
    }

    /**
     * Asynchronous OkHttp path that the base class requires; startRequest does not use it and
     * calls execute on its own worker thread.
     */
    @Override
    protected Call enqueue(Request request, Callback responseCallback) {
        Call call = okHttpClient.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    public <C extends RxConnect> String request(Context context, final C connect) {
        return startRequest(context, connect, null, false);
    }

    public <C extends RxConnect> String request(Context context, final C connect, RxAuthTokenHandler authTokenHandler) {
        return startRequest(context, connect, authTokenHandler, false);
    }

    /**
     * existed is true only on an auth-refresh rerun, where the connect is already registered, so
     * the repeat check and addConnect are skipped. The id is returned at once; the result arrives
     * later through the connect's ack callbacks.
     */
    private <C extends RxConnect> String startRequest(final Context context, final C connect, final RxAuthTokenHandler authTokenHandler, final boolean existed) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (connect == null) {
            throw new NullPointerException("request connect is null!");
        }
        if (!existed) {
            if (isRepeat(connect)) {
                return connect.getId();
            }
        }
        Subscription connectSubscription = RxObservable.just(connect)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<C, Observable<Pair<Message, Message>>>() {
                    @Override
                    public Observable<Pair<Message, Message>> call(C connect) {
                        Request request;
                        try {
                            // A builder failure becomes an error pair with code 1000, so the
                            // subscriber still gets a normal ack instead of onError.
                            request = createRequest(connect);
                        } catch (Exception e) {
                            return RxObservable.just(new Pair<Message, Message>(null, connect.createErrorMessage(1000, e.getMessage())));
                        }
                        if (request == null) {
                            return RxObservable.just(new Pair<Message, Message>(null, connect.createErrorMessage(1000, "未能成功创建服务器请求")));
                        }
                        if (enableLog) {
                            Log.d(connect.getTag(), connect.toString());
                        }
                        if (!existed) {
                            // Registration happens only after the request was built, so build
                            // failures never add the connect.
                            addConnect(connect);
                        }
                        Call call = okHttpClient.newCall(request);
                        try {
                            // execute blocks, which is why the pipeline runs on a new thread; an
                            // IOException is caught below and mapped to code 1000.
                            Response response = call.execute();
                            if (response.isSuccessful()) {
                                // handleResponse returns an empty observable when an auth refresh
                                // takes over, so this pass sends no ack and the re-run delivers
                                // the result.
                                return handleResponse(context, connect, authTokenHandler, response);
                            } else {
                                // The body of a non-2xx response is not passed on, so it is closed
                                // here; the error text carries the HTTP status code.
                                response.close();
                                return RxObservable.just(new Pair<Message, Message>(null, connect.createErrorMessage(1001, "连接服务异常.网络状态码:" + response.code())));
                            }
                        } catch (IOException e) {
                            return RxObservable.just(new Pair<Message, Message>(null, connect.createErrorMessage(1000, e.getMessage())));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Message, Message>>() {
                               @Override
                               public void call(Pair<Message, Message> pair) {
                                   sendAck(connect, pair.first, pair.second);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Throwables that escape the flatMap, such as runtime exceptions
                                // thrown while parsing, end here as a code 1000 error ack.
                                sendErrorAck(connect, 1000, throwable.getMessage());
                            }
                        });
        // Handing the subscription to the connect lets whoever holds the connect unsubscribe the
        // pipeline after this method returns.
        connect.setConnectSubscriber(connectSubscription);
        return connect.getId();
    }

    protected final <C extends RxConnect> Request createRequest(C connect) throws Exception {
        if (connect == null) {
            return null;
        }
        // A null builder makes this return null, which startRequest reports as a failed request
        // creation.
        Request.Builder builder = connect.onCreateRequestBuilder();
        if (builder != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            String name = Build.MANUFACTURER + "_" + Build.MODEL;
            String version = Build.VERSION.RELEASE;
            // Example: manufacturer "M", model "D", SDK 30 and release "11" give "M_D Android 30
            // Build/11".
            builder.header("User-Agent",
                    String.format("%s Android %d Build/%s",
                            name,
                            sdkVersion,
                            version));
            return builder.build();
        }
        return null;
    }

    /**
     * A 2xx response can still carry a server-level error: formatResponseError returns empty on
     * success, in which case parsing runs on the io scheduler. Otherwise the outcome depends on
     * whether a token handler was passed.
     */
    protected <C extends RxConnect> Observable<Pair<Message, Message>> handleResponse(final Context context, final C connect, RxAuthTokenHandler authTokenHandler, Response response) throws IOException {
        if (response != null && response.isSuccessful()) {
            String errorMessage;
            try {
                // A ConnectException from the check is treated as the error text, not rethrown.
                errorMessage = connect.formatResponseError(response);
            } catch (ConnectException e) {
                errorMessage = e.getMessage();
                FileLog.e(e);
            }
            if (TextUtils.isEmpty(errorMessage)) {
                return RxObservable.just(response)
                        .observeOn(Schedulers.io())
                        .map(new Func1<Response, Pair<Message, Message>>() {
                            @Override
                            public Pair<Message, Message> call(Response response) {
                                try {
                                    // A ConnectException from parsing becomes a code 1001 error
                                    // pair instead of ending the stream.
                                    return connect.handleResponse(response);
                                } catch (ConnectException e) {
                                    return buildResponseErrorPair(connect, response, 1001, e.getMessage());
                                }
                            }
                        });
            } else {
                // Every branch below builds its result without reading the body, so the body is
                // released here.
                response.close();
                if (authTokenHandler != null) {
                    // With a handler, an auth timeout starts a refresh and any other error becomes
                    // code 1001 with a prefixed message; without a handler the raw message is sent
                    // with code 1000.
                    if (isAuthTimeoutError(errorMessage)) {
                        authTokenHandler.subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                sendErrorAck(connect, 1000, e.getMessage());
                            }

                            @Override
                            public void onNext(String s) {
                                // An empty string from the handler means the refresh succeeded; a
                                // non-empty string is used as the error text.
                                if (TextUtils.isEmpty(s)) {
                                    // The rerun passes a null handler, so a second auth timeout
                                    // falls through to the code 1000 error instead of starting
                                    // another refresh.
                                    startRequest(context, connect, null, true);
                                } else {
                                    sendErrorAck(connect, 1000, s);
                                }
                            }
                        });
                        // An empty observable signals that this path is handled asynchronously by
                        // the token refresh, so there is no immediate result.
                        return Observable.<Pair<Message, Message>>empty();
                    } else {
                        return buildResponseErrorObservable(connect, response, 1001, String.format("服务器错误:%s", errorMessage == null ? "未知错误" : errorMessage));
                    }
                }
                return buildResponseErrorObservable(connect, response, 1000, errorMessage);
            }
        } else {
            // Example: a null response yields status 0 in the message.
            Message message = connect.createErrorMessage(1001, String.format("请求服务器异常(#%d)", response == null ? 0 : response.code()));
            return RxObservable.just(new Pair<Message, Message>(null, message));
        }
    }

    /**
     * With logging on, the message comes from createResultLogMessage using the HTTP status
     * message, and errorCode is not used; otherwise it is a plain error message carrying
     * errorCode.
     */
    private Observable<Pair<Message, Message>> buildResponseErrorObservable(RxConnect connect, Response response, int errorCode, String errorMessage) throws IOException {
        Message message;
        if (enableLog()) {
            String requestPayload = enableLog() ? response.message() : response.toString();
            message = connect.createResultLogMessage(requestPayload, errorMessage);
        } else {
            message = connect.createErrorMessage(errorCode, errorMessage);
        }
        return RxObservable.just(new Pair<Message, Message>(null, message));
    }

    /**
     * Same construction as buildResponseErrorObservable, but returns the bare pair for use inside
     * the parsing map.
     */
    private Pair<Message, Message> buildResponseErrorPair(RxConnect connect, Response response, int errorCode, String errorMessage) {
        Message message;
        if (enableLog()) {
            String requestPayload = enableLog() ? response.message() : response.toString();
            message = connect.createResultLogMessage(requestPayload, errorMessage);
        } else {
            message = connect.createErrorMessage(errorCode, errorMessage);
        }
        return new Pair<>(null, message);
    }

    private void sendErrorAck(RxConnect connect, int errorCode, String errorMessage) {
        // Error acks carry no request message, only the error response message.
        sendAck(connect, null, connect.createErrorMessage(errorCode, errorMessage));
    }

    private void sendCanceledAck(RxConnect connect) {
        connect.onSendCanceledAckResult();
    }

    private void sendAck(RxConnect connect, Message requestMessage, Message responseMessage) {
        // If checkConnect fails, only the cancel callback runs and completedConnect is not called;
        // otherwise the result is delivered first and the connect is completed afterwards.
        if (!checkConnect(connect)) {
            sendCanceledAck(connect);
            return;
        }
        connect.onSendAckResult(requestMessage, responseMessage);
        completedConnect(connect);
    }

}
