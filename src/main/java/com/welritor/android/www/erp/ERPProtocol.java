/*
 * Describes one ERP call and produces its okgo headers and binary body. The call metadata (token,
 * handler name and query type) is not sent in the URL; getContentType packs it, Base64-encoded,
 * into the Content-Type header, while Serializer writes params into the body. The optional
 * TokenDelegate is asked for a fresh token each time headers or toString are built, and
 * AuthTokenHandler is used only through retryAuth. isZip governs both request compression here and
 * response decoding in ERPCallback.
 */
package com.welritor.android.www.erp;

import com.lzy.okgo.model.HttpHeaders;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.network.core.Base64;
import com.welritor.android.network.core.InfoDefine;
import com.welritor.android.network.core.RCPBytesConverter;
import com.welritor.android.network.core.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ERPProtocol {

    private final String url;
    private final String handlerName;
    private final String queryType;
    private final Object params;

    private TokenDelegate tokenDelegate;
    private AuthTokenHandler authTokenHandler;

    public ERPProtocol(String url, String handlerName, String queryType, Object params) {
        this.url = url;
        this.handlerName = handlerName;
        this.queryType = queryType;
        this.params = params;
    }

    public ERPProtocol withToken(TokenDelegate delegate) {
        this.tokenDelegate = delegate;
        return this;
    }

    public ERPProtocol withAuthTokenHandler(AuthTokenHandler authInterDelegate) {
        this.authTokenHandler = authInterDelegate;
        return this;
    }

    /**
     * Returns false when no AuthTokenHandler was attached, so callers know that no
     * re-authentication was started.
     */
    public boolean retryAuth(RetryAuthTokenDelegate delegate) {
        if (authTokenHandler != null) {
            authTokenHandler.auth(delegate);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Printing the protocol calls createToken on the delegate as a side effect.
        return "FacadeProtocol{" +
                "url=" + (url == null ? "" : url) +
                ", handlerName=" + (handlerName == null ? "" : handlerName) +
                ", queryType=" + (queryType == null ? "" : queryType) +
                ", arg=" + (params == null ? "" : params.toString()) +
                ", token=" + (tokenDelegate == null ? "" : tokenDelegate.createToken()) +
                '}';
    }

    public String getUrl() {
        return this.url;
    }

    public Object getParams() {
        return params;
    }

    public HttpHeaders createHeaders() {
        HttpHeaders headers = new HttpHeaders();
        String contentType = getContentType();
        // The header always carries zip=0, independent of isZip.
        headers.put("Content-Type", contentType + ";zip=0;");
        headers.put("Connection", "Keep-Alive");
        headers.put("Charset", "UTF-8");
        return headers;
    }

    public String getContentType() {
        String token = this.tokenDelegate != null ? tokenDelegate.createToken() : null;
        // A missing delegate or a null token yields an empty userGuid.
        token = token == null ? "" : token;
        String version = "application/octet-stream;cver=" + InfoDefine.mainVersion;
        String data = "userGuid=" + token + "&handler=" + handlerName + "&QueryType=" + queryType;

        String b64;
        try {
            // RCPBytesConverter turns the query-style data into bytes before Base64 encoding; an
            // encoding failure makes the whole method return null.
            b64 = Base64.encodeBase64String(RCPBytesConverter.GetBytes(data));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // Base64 padding is rewritten, so an encoding ending in "QQ==" is sent as "QQ@@".
        return version + ";B=" + b64.replaceAll("=", "@");
    }

    public RequestBody createRequestBody() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Serializer serializer;
        if (this.isZip()) {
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
            serializer.Serialse(this.getParams());

            // ByteArrayOutputStream ignores flush and close, so toByteArray below still returns
            // everything that was serialized.
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application");
        return RequestBody.create(mediaType, outputStream.toByteArray());
    }

    /**
     * Always false here, so the GZIP branches are never taken unless a subclass overrides it;
     * ERPCallback and ERPRequest consult this same method.
     */
    public boolean isZip() {
        return false;
    }

    /**
     * Supplies the token on demand; it is queried on every getContentType and toString call.
     */
    public interface TokenDelegate {
        String createToken();
    }

}
