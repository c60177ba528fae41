/*
 * Builds a POST from the protocol's params and turns the reply into a result/error pair for an
 * RxAckDelegate, on top of RxConnect. The params choose the body: a Map becomes a URL-encoded
 * form, a String is sent as JSON text, and anything else, null included, is encoded with Kryo.
 * RxConnect holds id, tag, cache time and cancel state. Builder fills them and calls initTag when
 * no tag is given, so the tag then joins the initiator class name and the connection id.
 */
package com.welritor.android.network.request;

import android.util.Pair;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.parser.ParserException;
import com.welritor.android.network.protocol.IProtocol;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class RMRxConnect extends RxConnect {

    /**
     * Package-private; instances come from Builder.
     */
    RMRxConnect(Class<?> initiator, Message<? extends IProtocol, ? extends IParser> message, RxAckDelegate ackDelegate) {
        super(initiator, message, ackDelegate);
    }

    @Override
    protected Request.Builder onCreateRequestBuilder() {

        String url = message.protocol.getUrl();
        final Object obj = message.protocol.getParams();
        RequestBody body = null;
        if (obj instanceof java.util.Map) {
            FormBody.Builder f = new FormBody.Builder();
            Map params = ((Map) obj);
            if (params != null && params.size() > 0) {
                // Keys and values are cast to String, so other types throw ClassCastException; an
                // empty map gives an empty form.
                for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) params.entrySet()) {
                    f.add((String) entry.getKey(), (String) entry.getValue());
                }
            }
            body = f.build();
        } else if (obj instanceof String) {
            // A String is sent unchanged with a JSON content type; its contents are not checked.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj == null ? "" : obj.toString());
        } else {
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // A new Kryo per write means no Kryo instance is shared between calls, and
                    // writeTo runs each time OkHttp writes the body.
                    Kryo kryo = new Kryo();
                    // The buffer starts at 2048 bytes, and Output grows it when an object's
                    // serialized form is larger.
                    byte[] buffer = new byte[2048];
                    Output output = new Output(buffer, -1);
                    // writeClassAndObject stores the class along with the data, so a reader can
                    // rebuild the object without knowing its type in advance; a null obj is
                    // written as a null marker.
                    kryo.writeClassAndObject(output, obj);
                    // toBytes copies only the bytes written so far, not the full buffer.
                    byte[] bytes = output.toBytes();
                    sink.write(bytes);
                }
            };
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // No Content-Type header is added; OkHttp takes it from the chosen body.
        builder.addHeader("Charset", "UTF-8");
        if (this.tag != null) {
            builder.tag(tag);
        }

        // A positive cacheSecond accepts a cached answer up to that many seconds stale; a POST is
        // never cached, so it still goes to the server.
        if (this.cacheSecond > 0) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(cacheSecond, TimeUnit.SECONDS)
                    .build();
            builder.cacheControl(cacheControl);
        }
        builder.post(body);
        return builder;
    }

    @Override
    protected String formatResponseError(Response response) throws ConnectException {
        String content = response.header("Content-Type", "");

        // A non-negative index means the protocol found an error in the Content-Type header, empty
        // when missing; null means no error.
        int index = message.protocol.hasResponseError(content);
        if (index >= 0) {
            return message.protocol.parserResponseError(index, content);
        }
        return null;
    }

    @Override
    protected Pair<Message, Message> handleResponse(final Response response) throws ConnectException {
        ResponseBody body = response.body();

        Message resultMessage = null;
        Message errorMessage = null;

        Message.MessageBuilder builder = new Message.MessageBuilder();

        try {

            // Only ParserException is caught; other exceptions from the parser leave this method.
            IProtocol result = message.parser.parser(body);
            builder.withProtocol(result);
            resultMessage = builder.build();

        } catch (ParserException e) {
            FileLog.e(e);
            // With logging on, the parser's log and message form the error message, and a failure
            // there is logged and rethrown as ConnectException 101; otherwise the exception's
            // message follows a fixed prefix.
            if (ConnectManager.enableLog()) {
                try {
                    errorMessage = createResultLogMessage(e.getLog(), e.getMessage());
                } catch (Exception ex) {
                    FileLog.e(ex);
                    throw new ConnectException(101, ex);
                }
            } else {
                errorMessage = createErrorMessage("服务器返回结果解析解析错误!原因:" + ((e == null) ? "未知" : e.getMessage()));
            }
        }
        // On success only the result is set, on ParserException only the error.
        return new Pair(resultMessage, errorMessage);
    }

    public static class Builder {

        private Class<?> initiator;
        private IProtocol protocol;
        private IParser parser;
        private String tag;
        private int cacheSecond;
        private RxAckDelegate delegate;

        public Builder(Class<?> initiator) {
            this.initiator = initiator;
        }

        public Builder withProtocol(IProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder withParser(IParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder withCacheSecond(int cacheSecond) {
            this.cacheSecond = cacheSecond;
            return this;
        }

        public Builder withDelegate(RxAckDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        /**
         * Without a tag, initTag builds one from the initiator class name and the id just given by
         * the constructor.
         */
        public RMRxConnect build() {
            Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(parser).build();
            RMRxConnect connect = new RMRxConnect(this.initiator, message, delegate);
            if (this.tag != null) {
                connect.setTag(this.tag);
            } else {
                connect.initTag();
            }
            connect.setCacheSecond(this.cacheSecond);
            return connect;
        }

    }
}
