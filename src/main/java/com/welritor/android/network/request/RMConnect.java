/*
 * Sends the protocol's params as a POST and turns the reply into a result or error Message with
 * the message's own parser. A Map with String keys and values becomes a URL-encoded form, and any
 * other value, null included, is written with Java object serialization under a text/x-markdown
 * content type. Response handling returns a result/error pair the same way RCPConnect does, but
 * without zip handling or a parser cast. Builder wraps protocol and parser in a Message and
 * applies tag and cache time.
 */
package com.welritor.android.network.request;

import android.util.Pair;

import com.welritor.android.log.FileLog;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.parser.ParserException;
import com.welritor.android.network.protocol.IProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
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

public class RMConnect extends Connect<Connect.AckDelegate> {

    /**
     * Package-private, so instances come from Builder.
     */
    RMConnect(Class<?> initiator, Message message, AckDelegate ackDelegate) {
        super(initiator, message, ackDelegate);
    }

    @Override
    protected Request.Builder onCreateRequestBuilder() {

        String url = message.protocol.getUrl();
        final Object obj = message.protocol.getParams();
        RequestBody body = null;
        // A null params value fails instanceof and so goes to the serialized branch, not the form.
        if (obj instanceof java.util.Map) {
            FormBody.Builder f = new FormBody.Builder();
            Map params = ((Map) obj);
            if (params != null && params.size() > 0) {
                // Keys and values are cast to String, so a map holding other types throws
                // ClassCastException while the request is built; an empty map gives an empty form
                // body.
                for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) params.entrySet()) {
                    f.add((String) entry.getKey(), (String) entry.getValue());
                }
            }
            body = f.build();
        } else {
            // Encoding happens in writeTo, each time OkHttp writes the body, not here; an object
            // that is not Serializable fails with NotSerializableException during the call, and
            // changes made to obj before sending are included.
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // The whole object graph is encoded into memory first and then copied to the
                    // sink in one write.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(obj);
                    sink.write(baos.toByteArray());
                }
            };
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // No Content-Type header is added; OkHttp takes it from the body, a form type for maps or
        // the text/x-markdown type above.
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

        // A non-negative index from the protocol marks an error in the Content-Type header, empty
        // when missing, and the protocol builds the text; null means no error.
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

            // The parser's result becomes the protocol of a new result Message; only
            // ParserException is caught, so other exceptions leave this method.
            IProtocol result = message.parser.parser(body);
            builder.withProtocol(result);
            resultMessage = builder.build();

        } catch (ParserException e) {
            FileLog.e(e);
            // With logging on, the parser's log and message go into the error message, and a
            // failure there is logged and rethrown as ConnectException 101; otherwise the
            // exception's message is appended to a fixed prefix.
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
        // Exactly one side is set: the result on success, the error on ParserException.
        return new Pair(resultMessage, errorMessage);
    }

    public static class Builder {

        private Class<?> initiator;
        private IProtocol protocol;
        private IParser parser;
        private String tag;
        private int cacheSecond;
        private Connect.AckDelegate delegate;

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

        public Builder withDelegate(Connect.AckDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        /**
         * A null tag makes the connection build its own with buildTag; cacheSecond left at 0 adds
         * no cache control.
         */
        public RMConnect build() {
            Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(parser).build();
            RMConnect connect = new RMConnect(this.initiator, message, delegate);
            if (this.tag != null) {
                connect.setTag(this.tag);
            } else {
                connect.buildTag();
            }
            connect.setCacheSecond(this.cacheSecond);
            return connect;
        }

    }
}
