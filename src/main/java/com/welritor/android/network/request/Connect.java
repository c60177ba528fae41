/*
 * Base for one request. Each instance gets a random UUID id and a creation time in epoch ms, and
 * keeps its initiator class, message and result delegate. Subclasses turn the message into an
 * OkHttp request builder and parse the response into an ack message and a log message. The manager
 * stores the call here through setConnectCall so that cancel can stop it. cancel and both ack
 * senders lock cancelLock, so once cancel has set the flag, onResult is never called again and
 * only onCanceled can run.
 */
package com.welritor.android.network.request;

import android.util.Pair;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.IProtocol;

import java.util.Date;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Title: Connect
 * Description:连接基类
 */
public abstract class Connect<D extends Connect.AckDelegate> implements IConnect {
    private String id;
    private Long created;
    private final Class<?> initiator;
    private Call connectCall;
    protected final Message<? extends IProtocol, ? extends IParser> message;
    protected final D ackDelegate;
    protected String tag;
    /**
     * 0 means no cache control; subclasses read it when they build the request.
     */
    protected int cacheSecond = 0;
    /**
     * Set by cancel; read by the ack methods while holding cancelLock.
     */
    private Boolean canceled = false;
    private final Object cancelLock = new Object();

    /**
     * A null initiator or message throws. A null delegate is allowed, and results are then
     * dropped.
     */
    Connect(Class<?> initiator, Message<? extends IProtocol, ? extends IParser> message, D ackDelegate) {
        if (initiator == null) {
            throw new NullPointerException("connect initiator is null");
        }
        if (message == null) {
            throw new NullPointerException("connect message is null");
        }
        initIdAndCreated();

        this.initiator = initiator;
        this.message = message;
        this.ackDelegate = ackDelegate;
    }

    private void initIdAndCreated() {
        id = UUID.randomUUID().toString();
        created = new Date().getTime();
    }

    /**
     * Returns this same object, not a copy, after giving it a new id and creation time. The tag is
     * not rebuilt, so it keeps the old id until buildTag runs again.
     */
    @Override
    public Connect clone() {
        initIdAndCreated();
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Long getCreated() {
        return created;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean isRepeat(long timeStamp) {
        // Example: with created = 1,000,000, a timestamp of 1,030,000 gives 30,000 < 60,000, which
        // is a repeat, while 1,060,000 gives exactly 60,000, which is not. Timestamps earlier than
        // created also count as repeats.
        return timeStamp - created < 60 * 1000;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void buildTag() {
        this.tag = createTag(initiator.getName(), id);
    }

    public static String createTag(String initiatorKey, String connectId) {
        // For example, initiator "com.a.Main" and id "x" give "com.a.Main#x".
        return String.format("%s#%s", initiatorKey, connectId);
    }

    void setCacheSecond(int cacheSecond) {
        this.cacheSecond = cacheSecond;
    }

    @Override
    public String getInitiatorKey() {
        // The full class name, so all initiators of the same class share one registry bucket.
        return initiator.getName();
    }

    protected abstract Request.Builder onCreateRequestBuilder() throws Exception;

    protected abstract String formatResponseError(Response response) throws ConnectException;

    protected abstract Pair<Message, Message> handleResponse(Response response) throws ConnectException;

    /**
     * 发送应答信息
     */
    protected final void onSendAckResult(Message ackMessage, Message logMessage) {
        // The check and the callback both run under cancelLock, so a concurrent cancel waits until
        // the delegate returns.
        synchronized (cancelLock) {
            if (!canceled && ackDelegate != null) {
                ackDelegate.onResult(ackMessage, logMessage);
            }
        }
    }

    /**
     * 发送取消应答信息
     */
    protected final void onSendCanceledAckResult() {
        synchronized (cancelLock) {
            if (canceled && ackDelegate != null) {
                ackDelegate.onCanceled();
            }
        }
    }

    protected Message createErrorMessage(String message) {
        // Uses the default error code -2.
        return createErrorMessage(-2, message);
    }

    protected Message createErrorMessage(int code, String message) {
        final Message.MessageBuilder builder = new Message.MessageBuilder();
        builder.withMessage(message);
        builder.withCode(code);
        return builder.build();
    }

    protected Message createResultLogMessage(String response, String error) {
        // Nulls are written as "NULL". For example, (null, "timeout") gives
        // "response=NULL;error=timeout;", and the message gets code 0.
        final String builder = String.format("response=%s;error=%s;",
                response == null ? "NULL" : response,
                error == null ? "NULL" : error
        );

        final Message.MessageBuilder msgBuilder = new Message.MessageBuilder();
        msgBuilder.withMessage(builder);
        msgBuilder.withCode(0);
        return msgBuilder.build();
    }

    @Override
    public String toString() {
        return "Connect{" +
                "id=" + (id == null ? "" : id) +
                ", created=" + created +
                ", initiator=" + initiator.getName() +
                ", message='" + message.toString() + '\'' +
                ", tag='" + tag + '\'' +
                ", cacheSecond=" + cacheSecond +
                '}';
    }

    /**
     * Without this call set, cancel only sets the flag and cannot stop the network call.
     */
    public void setConnectCall(Call call) {
        this.connectCall = call;
    }

    @Override
    public void cancel() {
        synchronized (cancelLock) {
            // Later cancel calls do nothing. The call is cancelled at most once, and any exception
            // from cancelling it is dropped.
            if (!canceled) {
                canceled = true;
                if (connectCall != null && !connectCall.isCanceled()) {
                    try {
                        connectCall.cancel();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * onCanceled has an empty default, so only onResult must be implemented.
     */
    public static abstract class AckDelegate {
        public abstract void onResult(Message ackMessage, Message logMessage);

        public void onCanceled() {
        }
    }
}
