/*
 * Base for Rx-style connections: holds an id and creation time, the initiator class, the request
 * Message, a tag, cache time and the ack delegate, and leaves building the request and reading the
 * response to subclasses. Results reach the delegate as an Observable only while the connection is
 * not canceled. cancel also unsubscribes any Subscription stored through setConnectSubscriber. The
 * flag change and both delivery checks run under cancelLock, so once cancel returns no result is
 * delivered, and a delivery already under way finishes first.
 */
package com.welritor.android.network.request;

import android.util.Pair;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.IProtocol;

import java.util.Date;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;

public abstract class RxConnect<D extends RxAckDelegate> implements IConnect {
    /**
     * id and created are set together by resetIdAndCreated, in the constructor and again by clone.
     */
    private String id;
    private Long created;
    private final Class<?> initiator;

    protected final Message<? extends IProtocol, ? extends IParser> message;
    protected final D ackDelegate;
    protected String tag;
    private Subscription subscriber;
    protected int cacheSecond = 0;

    /**
     * Set by cancel; read by the result senders while holding cancelLock.
     */
    private Boolean canceled = false;
    private final Object cancelLock = new Object();

    /**
     * Initiator and message are required; a null delegate is allowed and simply means results and
     * cancel notices go nowhere.
     */
    RxConnect(Class<?> initiator, Message<? extends IProtocol, ? extends IParser> message, D ackDelegate) {
        if (initiator == null) {
            throw new NullPointerException("connect initiator is null");
        }
        if (message == null) {
            throw new NullPointerException("connect message is null");
        }
        resetIdAndCreated();
        this.initiator = initiator;
        this.message = message;
        this.ackDelegate = ackDelegate;
    }

    private void resetIdAndCreated() {
        this.id = UUID.randomUUID().toString();
        // created is milliseconds since the epoch, which is the unit isRepeat compares against.
        this.created = new Date().getTime();
    }

    @Override
    public RxConnect clone() {
        // Gives this same object a new id and creation time and returns it; a tag built earlier
        // keeps the old id.
        resetIdAndCreated();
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

    public void setConnectSubscriber(Subscription subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void cancel() {
        synchronized (cancelLock) {
            // Only the first call sets the flag and unsubscribes; later calls do nothing.
            if (!canceled) {
                this.canceled = true;
                if (this.subscriber != null && !this.subscriber.isUnsubscribed()) {
                    this.subscriber.unsubscribe();
                }
            }
        }
    }

    @Override
    public boolean isRepeat(long now) {
        // True when fewer than 60,000 ms have passed since creation, e.g. created 1,000 and now
        // 50,000 gives 49,000, a repeat; now 61,000 gives 60,000, not a repeat.
        return ((now - this.created) < 60 * 1000);
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void initTag() {
        // The tag joins the initiator class name and the current id, so name "a.B" and id "u" give
        // "a.B#u".
        this.tag = createTag(initiator.getName(), this.id);
    }

    public static String createTag(String name, String uuid) {
        return String.format("%s#%s", name, uuid);
    }

    void setCacheSecond(int cacheSecond) {
        this.cacheSecond = cacheSecond;
    }

    @Override
    public String getInitiatorKey() {
        return this.initiator.getName();
    }

    protected final void onSendAckResult(Message result, Message errorResult) {
        // Wraps the pair in a one-item Observable and delivers it through the overload below.
        onSendAckResult(Observable.just(new Pair<Message, Message>(result, errorResult)));
    }

    protected final void onSendAckResult(Observable observable) {
        synchronized (cancelLock) {
            if (!canceled) {
                if (ackDelegate != null) {
                    ackDelegate.onResult(observable);
                }
            }
        }
    }

    /**
     * Informs the delegate only if cancel has already run; otherwise nothing happens.
     */
    protected final void onSendCanceledAckResult() {
        synchronized (cancelLock) {
            if (canceled) {
                if (ackDelegate != null) {
                    ackDelegate.onCanceled();
                }
            }
        }
    }

    protected Message createErrorMessage(String message) {
        // Plain error messages get code -2.
        return createErrorMessage(-2, message);
    }

    protected Message createErrorMessage(int errorCode, String message) {
        Message.MessageBuilder errorBuilder = new Message.MessageBuilder();
        errorBuilder.withMessage(message);
        errorBuilder.withCode(errorCode);
        return errorBuilder.build();
    }

    /**
     * A null part prints as "NULL", e.g. response null and error "x" give
     * "response=NULL;error=x;", and the message gets code 0.
     */
    protected Message createResultLogMessage(String response, String error) {
        String message = String.format("response=%s;error=%s;",
                ((response == null) ? "NULL" : response),
                ((error == null) ? "NULL" : error)
        );

        Message.MessageBuilder errorBuilder = new Message.MessageBuilder();
        errorBuilder.withMessage(message);
        errorBuilder.withCode(0);
        return errorBuilder.build();
    }

    @Override
    public String toString() {
        return "Connect{" +
                "id=" + (this.id == null ? "" : this.id) +
                        ", created=" + this.created +
                        ", initiator=" + this.initiator.getName() +
                        ", message='" + message.toString() + '\'' +
                        ", tag='" + tag + '\'' +
                        ", cacheSecond=" + cacheSecond +
                        '}';
    }

    /**
     * Subclasses build the request here; unlike the two methods below it may throw any Exception.
     */
    protected abstract Request.Builder onCreateRequestBuilder() throws Exception;

    protected abstract String formatResponseError(Response response) throws ConnectException;

    protected abstract Pair<Message, Message> handleResponse(final Response response) throws ConnectException;
}
