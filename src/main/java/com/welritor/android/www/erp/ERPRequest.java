/*
 * An okgo POST request bound to an ERPProtocol. The URL comes from the protocol, requestBody
 * serializes the protocol's params into the body, and generateRequest adds a Content-Length header
 * before building the okhttp request.
 */
package com.welritor.android.www.erp;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.welritor.android.network.core.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ERPRequest<T> extends BodyRequest<T, ERPRequest<T>> {
    protected String method = "POST";

    private final ERPProtocol protocol;

    public ERPRequest(ERPProtocol protocol) {
        // The superclass constructor must run first, so a null protocol is passed on as a null URL
        // and only then rejected below.
        super(protocol == null ? null : protocol.getUrl());
        if (protocol == null) {
            throw new NullPointerException("ERPProtocol is null!");
        }
        this.protocol = protocol;
    }

    /**
     * Serializes params the same way ERPProtocol.createRequestBody does and installs the bytes
     * through upRequestBody, returning that call's result for chaining.
     */
    public ERPRequest requestBody() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Serializer serializer;
        if (protocol.isZip()) {
            try {
                serializer = new Serializer(new GZIPOutputStream(outputStream));
            } catch (IOException e) {
                e.printStackTrace();
                serializer = null;
            }
        } else {
            serializer = new Serializer(outputStream);
        }
        try {
            serializer.Serialse(this.protocol.getParams());

            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application");
        RequestBody requestBody = RequestBody.create(mediaType, outputStream.toByteArray());
        return upRequestBody(requestBody);
    }


    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Request generateRequest(RequestBody body) {
        try {
            // Content-Length is set explicitly from the body; if the length cannot be read, the
            // error is only logged and the header is not updated.
            headers.put("Content-Length", String.valueOf(body.contentLength()));
        } catch (IOException e) {
            OkLogger.e(e.getMessage());
        }
        // headers, url and tag are fields inherited from the okgo request.
        return HttpUtils.appendHeaders(new Request.Builder(), headers).post(body).url(url).tag(tag).build();
    }
}
