/*
 * Sends a request whose arguments go in a binary body written by Serializer, optionally gzipped,
 * while the user token, handler name and query type travel Base64-encoded inside the Content-Type
 * header. getBodyContentType and onCreateBody build the outgoing request, handleResponse reads the
 * raw reply bytes, and parseNetworkResponse turns them into a result. An error marker in the
 * reply's Content-Type skips decoding: the server's error text is read from the header, and a text
 * equal to REQUEST_TIMEOUT_TAG yields a FacadeError built with true. Otherwise NetAccesser decodes
 * the bytes into an object that is delivered as T without a type check.
 */
package com.welritor.rcp.http.request;

import android.text.TextUtils;

import com.welritor.android.network.core.Base64;
import com.welritor.android.network.core.InfoDefine;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.RCPBytesConverter;
import com.welritor.android.network.core.Serializer;
import com.welritor.rcp.http.AuthFailureError;
import com.welritor.rcp.http.Delivery;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.FacadeError;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.HttpUtils;
import com.welritor.rcp.http.IRequestToken;
import com.welritor.rcp.http.Listener;
import com.welritor.rcp.http.NetroidError;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.Response;
import com.welritor.rcp.http.ServerError;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;

public class FacadeRequest<T> extends Request {
    private static final String REQUEST_TIMEOUT_TAG = "UNLOGIN";
    private final HttpRequestParams mRequestParams;
    private final IRequestToken mRequestToken;
    /**
     * Decides both whether the body is gzipped and which zip flag is written into the Content-Type
     * header.
     */
    private final boolean mIsZip;
    private String mCacheKey;

    public FacadeRequest(String url, HttpRequestParams params, IRequestToken requestToken,
                         boolean isZip, Listener<T> listener) {
        super(8, url, listener);
        this.mRequestParams = params;
        this.mRequestToken = requestToken;
        this.mIsZip = isZip;
    }

    /**
     * Uses an uncompressed body.
     */
    public FacadeRequest(String url, HttpRequestParams params, IRequestToken requestToken, Listener<T> listener) {
        this(url, params, requestToken, false, listener);
    }

    public HttpRequestParams getHttpRequestParams() {
        return mRequestParams;
    }

    public IRequestToken getRequestToken() {
        return mRequestToken;
    }

    /**
     * Falls back to getUrl() when no key was set or it is empty.
     */
    @Override
    public String getCacheKey() {
        if (TextUtils.isEmpty(mCacheKey)) {
            return getUrl();
        } else {
            return mCacheKey;
        }
    }

    public void setCacheKey(String mCacheKey) {
        this.mCacheKey = mCacheKey;
    }

    @Override
    public byte[] handleResponse(HttpResponse response, Delivery delivery) throws IOException, ServerError {
        // A response without an entity yields an empty array rather than null, so parsing always
        // receives a byte array.
        if (response.getEntity() != null) {
            byte[] b = HttpUtils.responseToBytes(response);
            return b;
        }
        return new byte[0];
    }

    private boolean isGzipContent(HttpResponse response) {
        String contentType = HttpUtils.getHeader(response, "Content-Type");
        if (!TextUtils.isEmpty(contentType)
                && contentType.indexOf("Zip=1;") >= 0) {
            return true;
        }
        return false;
    }

    private boolean isGzipContent(String contentType) {
        if (!TextUtils.isEmpty(contentType)
                && contentType.indexOf("Zip=1;") >= 0) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String contentType = response.headers.get("Content-Type");
        Integer fl = 0;
        // The text "error=1;" in Content-Type means the body is not decoded and the error is read
        // from the header instead.
        if (!TextUtils.isEmpty(contentType)
                && contentType.indexOf("error=1;") >= 0) {

            // Any failure while reading the error text becomes an APP-type NetroidError with the
            // exception message.
            try {
                String errorInfo = NetAccesser.ReadError(fl, contentType);
                if (TextUtils.equals(REQUEST_TIMEOUT_TAG, errorInfo)) {
                    return Response.error(new FacadeError(true));
                } else {
                    return Response.error(new FacadeError(errorInfo));
                }
            } catch (Exception ex) {
                String message = "无法解析应用服务器异常信息:" + ex.getMessage();
                return Response.error(new NetroidError(ErrorType.APP, message));
            }

        }
        try {
            // Decompression of the reply depends only on the text "Zip=1;" in its Content-Type,
            // matched case-sensitively.
            boolean isGzipContent = isGzipContent(contentType);
            Object result = NetAccesser.ReadResponseStrem(
                    new ByteArrayInputStream(response.data), 0, isGzipContent);
            // Unchecked cast: the decoded object is passed on as T, so a type mismatch surfaces
            // only where the listener uses it.
            return (Response<T>) Response.success(result, response);
        } catch (Exception e) {
            // Decoding failures are wrapped in a NetroidError carrying the exception.
            return Response.error(new NetroidError(e));
        }
    }


    @Override
    public String getBodyContentType() throws UnsupportedEncodingException {
        String contentType;
        String userToken = "";
        if (mRequestToken != null) {
            userToken = String.valueOf(mRequestToken.getAuthToken());
        }
        // Example: token "abc", handler "H" and query type "Q" give
        // "userGuid=abc&handler=H&QueryType=Q", which is converted to bytes and Base64-encoded
        // below.
        String args = "userGuid=" + userToken + "&handler=" + mRequestParams.HandlerName
                + "&QueryType=" + mRequestParams.QueryType;

        byte[] datas = RCPBytesConverter.GetBytes(args);
        contentType = "application/octet-stream;cver=" + InfoDefine.mainVersion;
        // Each '=' padding character of the Base64 text is replaced by '@', so a value ending in
        // "==" ends in "@@" and no '=' appears inside the B parameter.
        contentType += ";B=" + Base64.encodeBase64String(datas)
                .replaceAll("=", "@");

        // The flag tells the receiver whether the body written by onCreateBody is gzipped; both
        // branches end the header with a semicolon.
        if (mIsZip) {
            contentType += ";zip=1;";
        } else
            contentType += ";zip=0;";
        return contentType;
    }

    @Override
    public void onCreateBody(OutputStream out) throws AuthFailureError, IOException {
        OutputStream dout;
        if (mIsZip) {
            // The close() below is also what writes the gzip trailer; flushing alone would leave
            // the compressed body incomplete.
            dout = new GZIPOutputStream(out);
        } else {
            dout = new DataOutputStream(out);
        }
        Object args = mRequestParams.Args;
        Serializer sz = new Serializer(dout);
        sz.Serialse(args);
        dout.flush();
        // Closing the wrapper also closes the stream handed in by the caller, so nothing more can
        // be written to it afterwards.
        dout.close();
    }

    @Override
    public boolean hasBody() throws AuthFailureError {
        // Always true, so onCreateBody runs for every request regardless of Args.
        return true;
    }
}
