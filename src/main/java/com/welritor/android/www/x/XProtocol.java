/*
 * Describes one request to a handler endpoint. The URL is the base URL plus the handler name, with
 * the query type after '#'. The form parameters are UserGuid (the token, or empty), QueryType, and
 * Params, which holds the arguments as a JSON string. A Map argument is serialized with the shared
 * Jackson mapper; a JsonNode is written with its own toString. withToken changes and returns this
 * instance, so it must come before createParams to take effect. createHeaders adds nothing.
 */
package com.welritor.android.www.x;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.io.json.JacksonMapper;

import java.util.Map;

public class XProtocol {

    protected final String mUrl;
    protected final String mHandlerName;
    protected final String mQueryType;
    protected final Object mArgs;
    protected String mToken;

    public XProtocol(String url, String handlerName, String queryType, Map<String, Object> arg) {
        this.mUrl = url;
        this.mHandlerName = handlerName;
        this.mQueryType = queryType;
        this.mArgs = arg;
    }

    public XProtocol(String url, String handlerName, String queryType, JsonNode arg) {
        this.mUrl = url;
        this.mHandlerName = handlerName;
        this.mQueryType = queryType;
        this.mArgs = arg;
    }

    public String getUrl() {
        // Example: base "svc/api/", handler "User" and query type "Get" give "svc/api/User#Get". A
        // null base URL or handler name throws NullPointerException.
        return String.format("%s#%s", mUrl.concat(mHandlerName), mQueryType);
    }

    public XProtocol withToken(String token) {
        mToken = token;
        return this;
    }

    public HttpHeaders createHeaders() {
        return new HttpHeaders();
    }

    public HttpParams createParams() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("UserGuid", TextUtils.isEmpty(mToken) ? "" : mToken);
        httpParams.put("QueryType", mQueryType);
        // If serialization fails, Params is sent as an empty string and the request still goes
        // out.
        String args = "";
        try {
            args = serialize(mArgs);
        } catch (JsonProcessingException ex) {
        }
        httpParams.put("Params", args);
        return httpParams;
    }

    private String serialize(Object a) throws JsonProcessingException {
        // Null arguments also become an empty string.
        if (a == null) {
            return "";
        }
        if (a instanceof JsonNode) {
            return ((JsonNode) a).toString();
        } else {
            return JacksonMapper.getInstance().writeValueAsString(a);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FacadeProtocol{");
        sb.append("url=").append(mUrl == null ? "" : mUrl);
        sb.append(", handlerName=").append(mHandlerName == null ? "" : mHandlerName);
        sb.append(", queryType=").append(mQueryType == null ? "" : mQueryType);
        sb.append(", arg=").append(mArgs == null ? "" : mArgs.toString());
        sb.append(", token=").append(mToken == null ? "" : mToken);
        sb.append('}');
        return sb.toString();
    }
}
