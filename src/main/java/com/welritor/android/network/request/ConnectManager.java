/*
 * Singleton that sends connects on the shared OkHttp client, either queued (request) or blocking
 * on the caller's thread (requestNoAsync). Each send rejects a connect that is already registered
 * and recent, builds the request with a device User-Agent, registers the connect, and runs the
 * response through the connect's error check and parser. Each outcome ends in sendAckResult or
 * sendCanceledAck, and both deliver on the Android main thread. A result reaches onResult only
 * while the connect is still registered, and the connect is removed right after. With an
 * AuthTokenHandler, an "UNLOGIN" error starts re-authentication and then resends the same connect
 * without a handler.
 */
package com.welritor.android.network.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.welritor.android.log.FileLog;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.Message;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.rx.RxObservable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Title: ConnectManager
 * Description:请求调度类
 */
public final class ConnectManager extends BaseConnectManager {
    /**
     * volatile, so the double-checked read in getInstance sees a fully constructed manager.
     */
    private static volatile ConnectManager instance;

    public static ConnectManager getInstance() {
        // The local copy avoids a second volatile read on the fast path.
        ConnectManager cacheInstance = instance;
        if (cacheInstance == null) {
            synchronized (ConnectManager.class) {
                cacheInstance = instance;
                if (cacheInstance == null) {
                    instance = cacheInstance = new ConnectManager();
                }
            }
        }
        return cacheInstance;
    }

    /**
     * Runs the base constructor, which builds the shared client; this class keeps the default
     * hooks, so there is no cache and retry is on.
     */
    protected ConnectManager() {
    }

    @Override
    protected Call enqueue(Request request, Callback callback) {
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the connect id, or null when the connect is a repeat or no request could be built.
     * Build failures are reported through the delegate, not thrown.
     */
    public <C extends Connect> String request(Context context, C connect) {
        return enqueueRequest(context, connect, null, false);
    }

    public <C extends Connect> String request(Context context, C connect, AuthTokenHandler tokenHandler) {
        return enqueueRequest(context, connect, tokenHandler, false);
    }

    /**
     * Blocks the calling thread until the response has been handled, so it cannot run on the
     * Android main thread, where network access throws NetworkOnMainThreadException. Results are
     * still posted to the main thread.
     */
    public <C extends Connect> String requestNoAsync(Context context, C connect) {
        return executeRequest(context, connect, null, false);
    }


    private <C extends Connect> String executeRequest(final Context context, final C connect, final AuthTokenHandler tokenHandler, boolean isRestore) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (connect == null) {
            throw new NullPointerException("request connect is null!");
        }
        // isRestore marks a resend after re-authentication. The connect is still registered at
        // that point, so the repeat check, which would reject it, is skipped along with a second
        // registration.
        if (!isRestore) {
            if (isRepeat(connect)) {
                return null;
            }
        }
        Request request = null;
        try {
            request = createRequest(context, connect);
        } catch (Exception error) {
            sendErrorAck(connect, 1000, error.getMessage());
            return null;
        }
        if (request != null) {
            if (enableLog) {
                Log.d(connect.getTag(), connect.toString());
            }
            if (!isRestore) {
                addConnect(connect);
            }

            String id = connect.getId();
            Call call = okHttpClient.newCall(request);
            // Set before execute so that a cancel from another thread can abort the blocking call.
            connect.setConnectCall(call);
            try {
                Response okHttpResponse = call.execute();
                // A non-2xx response is closed and reported as 1001 with its status code. The id
                // is still returned because the connect was registered.
                if (!okHttpResponse.isSuccessful()) {
                    okHttpResponse.close();
                    sendErrorAck(connect, 1001, "连接服务异常.网络状态码:" + okHttpResponse.code());
                    return id;
                }
                handleResponse(context, connect, tokenHandler, okHttpResponse);
            } catch (IOException error) {
                // If the call was cancelled through the manager, the connect is no longer
                // registered, so sendAckResult turns this error into a cancel callback.
                sendErrorAck(connect, 1000, error.getMessage());
            }
            return id;
        }
        // Reached when createRequest returns null, for example when the connect's builder is null.
        sendErrorAck(connect, 1000, "未成功创建请求!");
        return null;
    }

    private <C extends Connect> String enqueueRequest(final Context context, final C connect, final AuthTokenHandler tokenHandler, boolean isRestore) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (connect == null) {
            throw new NullPointerException("request connect is null!");
        }
        if (!isRestore) {
            if (isRepeat(connect)) {
                return null;
            }
        }
        Request request = null;
        try {
            request = createRequest(context, connect);
        } catch (Exception error) {
            sendErrorAck(connect, 1000, error.getMessage());
            return null;
        }
        if (request != null) {
            if (enableLog) {
                Log.d(connect.getTag(), connect.toString());
            }
            if (!isRestore) {
                addConnect(connect);
            }

            String id = connect.getId();
            // The callbacks run on an OkHttp thread, and the ack senders hand the results over to
            // the main thread.
            enqueue(request, new Callback() {

                @Override
                public void onFailure(Call call, IOException error) {
                    // A cancelled call reports through onCanceled instead of as an error.
                    if (call != null && call.isCanceled()) {
                        sendCanceledAck(connect);
                        return;
                    }
                    if (error != null) {
                        sendErrorAck(connect, 1001, error.getMessage());
                    } else {
                        sendErrorAck(connect, 1001, "网络未连接或连接服务器超时,请重试!");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (call != null && call.isCanceled()) {
                        sendCanceledAck(connect);
                        return;
                    }
                    handleResponse(context, connect, tokenHandler, response);
                }
            });
            // The id is returned at once, before any response arrives.
            return id;
        }
        sendErrorAck(connect, 1000, "未成功创建请求!");
        return null;
    }

    /**
     * Returns null instead of throwing for a null context, a null connect or a null builder. Only
     * exceptions from onCreateRequestBuilder propagate.
     */
    protected final <C extends Connect> Request createRequest(Context context, C connect) throws Exception {
        if (context == null) {
            return null;
        }
        if (connect == null) {
            return null;
        }
        Request.Builder builder = connect.onCreateRequestBuilder();
        if (builder != null) {

            final int currentapiVersion = Build.VERSION.SDK_INT;

            String manufacturer = Build.MANUFACTURER;//设备的生产厂商
            String model = Build.MODEL;//设备的型号
            String userAgent = manufacturer + "_" + model;
            String osRelease = Build.VERSION.RELEASE;//系统版本号

            // header replaces any User-Agent the connect set. Example: "Maker_Model Android 30
            // Build/11".
            builder.header("User-Agent", String.format("%s Android %d Build/%s", userAgent, currentapiVersion, osRelease));
            return builder.build();
        }
        return null;
    }

    protected <C extends Connect> void handleResponse(Context context, final C connect, final AuthTokenHandler tokenHandler, Response response) throws IOException {
        if (response != null && response.isSuccessful()) {
            String error = null;
            try {
                // null or empty means the response is fine. The message of a ConnectException
                // becomes the error text.
                error = connect.formatResponseError(response);
            } catch (ConnectException e) {
                error = e.getMessage();
                FileLog.e(e);
            }
            if (TextUtils.isEmpty(error)) {
                Pair<Message, Message> connectPair = null;
                try {
                    // The pair holds the ack message first and the log message second. A parse
                    // failure is reported as 1000.
                    connectPair = connect.handleResponse(response);
                } catch (ConnectException e) {
                    sendResponseErrorAck(connect, response, 1000, e.getMessage());
                    FileLog.e(e);
                    return;
                }
                sendAckResult(connect, connectPair.first, connectPair.second);
            } else {
                // Closed here because the body is not read on this path.
                response.close();
                if (tokenHandler != null) {
                    // Only the exact text "UNLOGIN" starts re-authentication. The resend in
                    // restoreRequest passes no handler, so a second "UNLOGIN" is reported as error
                    // 1000 instead of repeating the auth.
                    if (isAuthTimeoutError(error)) {
                        final Context finalContext = context;
                        tokenHandler.auth(new RetryAuthTokenDelegate() {
                            @Override
                            public void authFail(String error) {
                                sendErrorAck(connect, 1000, error);
                            }

                            @Override
                            public void restoreRequest() {
                                enqueueRequest(finalContext, connect, null, true);
                            }
                        });
                    } else {
                        // With a handler, other errors get code 1001 and a prefixed message;
                        // without a handler, the raw error text goes out with 1000.
                        sendResponseErrorAck(connect, response, 1001, String.format("服务器错误:%s", error == null ? "未知错误" : error));
                    }
                } else {
                    sendResponseErrorAck(connect, response, 1000, error);
                }
            }
        } else {
            if (response != null) {
                response.close();
            }
            // A null response is reported with status 0.
            sendErrorAck(connect, 1001, String.format("请求服务器异常(#%d)", response == null ? 0 : response.code()));
        }
    }

    private void sendResponseErrorAck(final Connect connect, Response response, int code, String errorReason) throws IOException {
        // With logging on, the log message holds the HTTP status message and the reason with code
        // 0, not the given code. The ack message is null in both cases.
        Message logMessage = enableLog() ? connect.createResultLogMessage((enableLog() ? response.message() : response.toString()), errorReason) : connect.createErrorMessage(code, errorReason);
        sendAckResult(connect, null, logMessage);
    }

    private void sendErrorAck(final Connect connect, int code, String errorReason) {
        sendAckResult(connect, null, connect.createErrorMessage(code, errorReason));
    }

    private void sendCanceledAck(final Connect connect) {
        // onSendCanceledAckResult calls the delegate only if the connect's own canceled flag is
        // set, so a connect that is unregistered but not cancelled gets no callback.
        RxObservable.just(connect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Connect>() {
                    @Override
                    public void call(Connect connect) {
                        connect.onSendCanceledAckResult();
                    }
                });
    }

    private void sendAckResult(final Connect connect, final Message ackMessage, final Message logMessage) {
        // The registry check runs before the switch to the main thread, and delivery runs on it.
        // If a cancel happens in between, the canceled flag still blocks onResult.
        RxObservable.just(connect).map(new Func1<Connect, Pair<Connect, Boolean>>() {
            @Override
            public Pair<Connect, Boolean> call(Connect connect) {
                boolean has = checkConnect(connect);
                return new Pair<>(connect, has);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Connect, Boolean>>() {
            @Override
            public void call(Pair<Connect, Boolean> resultPair) {
                Connect connect = resultPair.first;
                Boolean hasConnect = resultPair.second;
                if (hasConnect) {
                    // Delivered before completedConnect, so inside onResult the connect still
                    // counts as active and resending the same object is treated as a repeat.
                    connect.onSendAckResult(ackMessage, logMessage);
                    completedConnect(connect);
                } else {
                    sendCanceledAck(connect);
                }
            }
        });
    }

    public void destroyInitiator(Class<?> initiator) {
        // Cancels every registered connect whose initiator is this class.
        cancelConnect(initiator);
    }
}
