/*
 * Sends a POST whose form fields carry an auth token, a query type and the request arguments as
 * JSON, then turns the reply into a value of the generic type with Gson. parseNetworkResponse
 * first checks the Content-Type header for an error marker, and a decoded error text equal to
 * REQUEST_TIMEOUT_TAG becomes a FacadeError built with true. deliverError sends errors flagged as
 * request timeouts to the listener's onAuthTimeOut instead of the base error path. A token
 * supplier set through withRequestToken is read each time getParams runs.
 */
package com.welritor.rcp.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.rcp.http.AuthFailureError;
import com.welritor.rcp.http.DefaultRetryPolicy;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.FacadeError;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.IRequestToken;
import com.welritor.rcp.http.NetroidError;
import com.welritor.rcp.http.NetroidLog;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AuthPostRequest<T> extends Request {

    /**
     * Compared verbatim with the error text read from a failed reply's Content-Type header.
     */
    private static final String REQUEST_TIMEOUT_TAG = "UNLOGIN";

    private final TypeToken<T> mJsonType;
    private final String mHandlerNamer;
    private final String mQueryType;
    private final String mArgsJson;

    private String mCacheKey;

    private IRequestToken mRequestToken;

    public AuthPostRequest(HttpRequestParams httpRequestParams, TypeToken<T> jsonType,
                           AuthListener<T> listener) {
        super(Method.POST, httpRequestParams.HandlerName, listener);
        this.mHandlerNamer = httpRequestParams.HandlerName;
        this.mQueryType = httpRequestParams.QueryType;
        // Null arguments give an empty Params field rather than the JSON literal null.
        if (httpRequestParams.Args != null) {
            mArgsJson = new Gson().toJson(httpRequestParams.Args);
        } else {
            mArgsJson = "";
        }
        this.mJsonType = jsonType;
        setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));

    }

    /**
     * Returns this for chaining; without a token supplier the UserGuid field is sent as an empty
     * string.
     */
    public AuthPostRequest withRequestToken(IRequestToken requestToken) {
        this.mRequestToken = requestToken;
        return this;
    }

    /**
     * Falls back to getUrl() whenever no key was set or it was set to null or an empty string.
     */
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
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        String token = "";
        if (mRequestToken != null) {
            token = mRequestToken.getAuthToken();
        }
        // A null token from getAuthToken() is mapped to an empty string, so the UserGuid field is
        // always present.
        params.put("UserGuid", TextUtils.isEmpty(token) ? "" : token);
        params.put("QueryType", mQueryType);
        params.put("Params", mArgsJson);
        return params;

    }


    @Override
    public void deliverError(NetroidError error) {
        // Errors marked as timeouts reach only onAuthTimeOut, not the base error delivery; every
        // error is logged either way.
        if (error.isRequestTimeout) {
            deliverAuthTimeOut();
        } else {
            super.deliverError(error);
        }
        NetroidLog.e(error, "Unhandled exception %s", error.toString());
    }


    protected void deliverAuthTimeOut() {
        // The cast holds because the constructor only accepts an AuthListener.
        AuthListener<T> listener = (AuthListener<T>) getListener();
        if (listener != null) {
            listener.onAuthTimeOut();
        }
    }

    @Override
    protected com.welritor.rcp.http.Response parseNetworkResponse(NetworkResponse response) {
        String contentType = response.headers.get("Content-Type");
        String jsonString;
        Integer fl = 0;
        // The header must contain the exact text "error=1;" for the body to be skipped and the
        // error read from the header instead.
        if (!TextUtils.isEmpty(contentType)
                && contentType.indexOf("error=1;") >= 0) {
            // Any failure while reading the header's error text becomes an APP-type NetroidError
            // carrying the exception message.
            try {
                String errorInfo = NetAccesser.ReadError(fl, contentType);
                if (TextUtils.equals(REQUEST_TIMEOUT_TAG, errorInfo)) {
                    return com.welritor.rcp.http.Response.error(new FacadeError(true));
                } else {
                    return com.welritor.rcp.http.Response.error(new FacadeError(errorInfo));
                }
            } catch (Exception ex) {
                String message = "无法解析应用服务器异常信息:" + ex.getMessage();
                return com.welritor.rcp.http.Response.error(new NetroidError(ErrorType.APP, message));
            }
        }

        try {
            // Decodes with the charset the response reports, falling back to the platform default
            // when that charset is unsupported.
            jsonString = new String(response.data, response.charset);
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }
        Gson gson = new Gson();
        T result = null;
        try {
            result = gson.fromJson(TextUtils.isEmpty(jsonString) ? "" : jsonString, mJsonType.getType());
        } catch (Exception e) {
            // The message includes the raw body, so a reply that Gson cannot map to the target
            // type can be inspected.
            return Response.error(new NetroidError(ErrorType.APP, String.format("gson parse error,message:%s,response:%s", e.toString(), jsonString)));
        }
        return com.welritor.rcp.http.Response.success(result, response);
    }
}
