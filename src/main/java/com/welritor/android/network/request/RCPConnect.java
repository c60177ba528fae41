/*
 * Builds a POST request whose body is the protocol's params encoded by Serializer, optionally
 * gzip-compressed, and turns the HTTP reply into a result or error Message through a FacadeParser.
 * The nested Builder gathers protocol, parser, tag, cache time, zip flag and delegate, then wraps
 * protocol and parser in a Message and applies the rest to the new connection. The zip flag is
 * read only in onCreateRequestBuilder, so setZip has to run before the request is built. On the
 * reply side, compression is decided from the reply's own Content-Type header, not from this flag.
 */
package com.welritor.android.network.request;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.log.FileLog;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.Serializer;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.parser.ParserException;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.RCPProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RCPConnect extends Connect<Connect.AckDelegate> {

    /**
     * When true, the serialized body is gzip-compressed and the Content-Type ends in ";zip=1;"
     * instead of ";zip=0;".
     */
    private boolean zip = false;

    /**
     * Package-private, so code outside this package gets instances through Builder.
     */
    RCPConnect(Class<?> initiator, Message<FacadeProtocol, FacadeParser> message, AckDelegate ackDelegate) {
        super(initiator, message, ackDelegate);
    }

    public void setZip(boolean zip) {
        this.zip = zip;
    }

    @Override
    protected Request.Builder onCreateRequestBuilder() throws ConnectException {

        // The protocol must be an RCPProtocol, because its content type is read through a cast
        // further down; any other protocol fails there with a ClassCastException.
        String url = message.protocol.getUrl();
        Object obj = message.protocol.getParams();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Connection", "Keep-Alive");
        builder.addHeader("Charset", "UTF-8");
        if (this.tag != null) {
            builder.tag(tag);
        }

        // When cacheSecond is positive a cached answer up to cacheSecond seconds stale is accepted;
        // a POST is never cached, so it still goes to the server. Zero or a negative value leaves
        // caching to the defaults.
        if (this.cacheSecond > 0) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(cacheSecond, TimeUnit.SECONDS)
                    .build();
            builder.cacheControl(cacheControl);
        }
        // The content type is checked before any encoding starts; null or empty aborts with a
        // NullPointerException rather than a ConnectException.
        String mime = ((RCPProtocol) message.protocol).getContentType();

        OutputStream outputStream = null;
        if (TextUtils.isEmpty(mime)) {
            throw new NullPointerException("请求服务器参数缺失");
        }
        //serializer
        ByteArrayOutputStream baos = null;
        Serializer s;
        baos = new ByteArrayOutputStream();
        if (zip) {
            // The header value is the protocol's type plus the zip marker, so a type T becomes
            // "T;zip=1;" here and "T;zip=0;" in the other branch.
            builder.addHeader("Content-Type", mime + ";zip=1;");
            try {
                // Creating a GZIPOutputStream already writes the gzip header into baos, which is
                // why it can throw and is mapped to ConnectException code 100 like the other
                // encoding failures.
                outputStream = new GZIPOutputStream(baos);
                s = new Serializer(outputStream);
            } catch (IOException e) {
                throw new ConnectException(100, e);
            }
        } else {
            builder.addHeader("Content-Type", mime + ";zip=0;");
            s = new Serializer(baos);
        }
        try {
            // Serializer writes into whichever stream was chosen, so with zip on every byte passes
            // through the compressor before reaching baos.
            s.Serialse(obj);
        } catch (IOException e) {
            throw new ConnectException(100, e);
        }

        try {
            // With zip on, the gzip stream is closed first so its buffered tail and trailer reach
            // baos before baos is flushed and closed.
            if (outputStream != null) {
                outputStream.close();
            }
            baos.flush();
            baos.close();
        } catch (IOException e) {
            throw new ConnectException(100, e);
        }

        // The bytes are copied out of baos only after the streams are closed, so the body holds
        // the complete encoding.
        RequestBody body = RequestBody.create(MediaType.parse("application"), baos.toByteArray());
        builder.post(body);

        return builder;
    }

    @Override
    protected String formatResponseError(Response response) throws ConnectException {

        // A missing Content-Type is handed to the protocol as an empty string.
        String content = response.header("Content-Type", "");

        // A non-negative index means the protocol found an error in the header; the index and the
        // header go back to the protocol to build the error text, and null means no error.
        int index = message.protocol.hasResponseError(content);
        if (index >= 0) {
            return message.protocol.parserResponseError(index, content);
        }

        return null;
    }

    @Override
    protected Pair<Message, Message> handleResponse(final Response response) throws ConnectException {

        String content = response.header("Content-Type", "");
        ResponseBody body = response.body();

        boolean isZip = false;
        Message resultMessage = null;
        Message errorMessage = null;

        // The search is case-sensitive: only a header containing "Zip=1;" marks the body as
        // compressed, and an empty or any other header leaves isZip false.
        if (!TextUtils.isEmpty(content)) {
            isZip = (content.indexOf("Zip=1;") >= 0);
        }

        Message.MessageBuilder builder = new Message.MessageBuilder();
        // The parser is cast to FacadeParser and told about compression before it reads the body.
        FacadeParser p = (FacadeParser) message.parser;
        p.setIsZip(isZip);

        try {

            // On success only resultMessage is set; on ParserException only errorMessage is, so
            // the other side of the returned pair stays null. Exceptions other than
            // ParserException are not caught here.
            com.welritor.android.network.protocol.IProtocol result = p.parser(body);
            builder.withProtocol(result);
            resultMessage = builder.build();

        } catch (ParserException e) {
            FileLog.e(e);
            // With logging on, the error message carries the parser's raw log and message, and a
            // failure while building it becomes ConnectException 101; with logging off a fixed
            // text is used.
            if (ConnectManager.enableLog()) {
                try {
                    errorMessage = createResultLogMessage(e.getLog(), e.getMessage());
                } catch (Exception ex) {
                    throw new ConnectException(101, ex);
                }
            } else {
                errorMessage = createErrorMessage("服务器返回结果解析错误!");
            }
        }

        return new Pair<Message, Message>(resultMessage, errorMessage);
    }

    /**
     * Each with method stores one value and returns this for chaining; nothing is checked until
     * build, and an unset cacheSecond stays 0, which adds no cache control.
     */
    public static class Builder {

        private Class<?> initiator;
        private RCPProtocol protocol;
        private FacadeParser parser;
        private String tag;
        private int cacheSecond;
        private boolean zip = false;
        private Connect.AckDelegate delegate;

        public Builder(Class<?> initiator) {
            this.initiator = initiator;
        }

        public Builder withProtocol(RCPProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder withParser(FacadeParser parser) {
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

        public Builder withZip(boolean zip) {
            this.zip = zip;
            return this;
        }

        public RCPConnect build() {
            Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(parser).build();
            RCPConnect connect = new RCPConnect(this.initiator, message, delegate);
            // Without a tag the connection makes its own through buildTag, so the request is
            // always tagged one way or the other.
            if (this.tag != null) {
                connect.setTag(this.tag);
            } else {
                connect.buildTag();
            }
            connect.setCacheSecond(this.cacheSecond);
            connect.setZip(zip);

            return connect;
        }
    }
}
