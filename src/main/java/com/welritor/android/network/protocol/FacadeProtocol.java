/*
 * Describes a request to a handler-based service endpoint and reads its errors back from the text
 * response. The URL is the base URL joined to the handler name with the query type after a '#'.
 * The parameters form a map of user token, query type and JSON-serialised arguments. An error is
 * signalled by "error=1;" in the response, and its message is read from a Base64 ERRORINFO
 * segment. withToken must be called before getParams for the token to be sent.
 */
package com.welritor.android.network.protocol;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.io.json.JacksonMapper;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class FacadeProtocol implements IProtocol<Map<String, String>> {
    protected final String mUrl;
    protected final String mHandlerName;
    protected final String mQueryType;
    protected final Object mArgs;

    /**
     * Not final, because it is set after construction through withToken.
     */
    protected String mToken;

    public FacadeProtocol(String url, String handlerName, String queryType, Object postArg) {
        this.mUrl = url;
        this.mHandlerName = handlerName;
        this.mQueryType = queryType;
        this.mArgs = postArg;
    }

    public FacadeProtocol withToken(String token) {
        this.mToken = token;
        return this;
    }

    @Override
    public String toString() {
        return "FacadeProtocol{" +
                "url=" + (mUrl == null ? "" : mUrl) +
                ", handlerName=" + (mHandlerName == null ? "" : mHandlerName) +
                ", queryType=" + (mQueryType == null ? "" : mQueryType) +
                ", arg=" + (mArgs == null ? "" : mArgs.toString()) +
                ", token=" + (mToken == null ? "" : mToken) +
                '}';
    }

    @Override
    public String getUrl() {
        // For example base "base/", handler "H" and query "Q" give "base/H#Q"; a null base or
        // handler makes concat throw.
        return String.format("%s#%s", mUrl.concat(mHandlerName), mQueryType);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> dataMap = new HashMap<>();
        // A missing or empty token is sent as an empty UserGuid rather than left out.
        dataMap.put("UserGuid", TextUtils.isEmpty(mToken) ? "" : mToken);
        dataMap.put("QueryType", mQueryType);
        String argStr = "";
        try {
            // If serialisation throws, argStr keeps its empty default and Params is sent as "".
            argStr = serializeArgs(mArgs);
        } catch (JsonProcessingException e) {
        }
        dataMap.put("Params", argStr);
        return dataMap;
    }

    private String serializeArgs(Object arg) throws JsonProcessingException {
        if (arg == null) {
            return "";
        } else if (arg instanceof JsonNode) {
            return ((JsonNode) arg).toString();
        } else {
            return JacksonMapper.getInstance().writeValueAsString(arg);
        }
    }

    @Override
    public int hasResponseError(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            // Returns the position of the marker, for example 2 for "x;error=1;", or -1 when
            // absent.
            return responseString.indexOf("error=1;");
        }
        return -1;
    }

    @Override
    public String parserResponseError(int errorIndex, String responseString) {
        // errorIndex is not used; the whole response is split on ';' and the first ERRORINFO
        // segment is decoded as UTF-8.
        try {
            String[] msgs = responseString.split(";");
            for (int i = 0; i < msgs.length; i++) {
                if (msgs[i].startsWith("ERRORINFO=")) {
                    String err = msgs[i].replace("ERRORINFO=", "");
                    byte[] dataArray = Base64Helper.decrypt(err);
                    return new String(dataArray, Charset.forName("UTF-8"));
                }
            }
            // No ERRORINFO segment gives an empty message, and a decode failure returns the
            // exception message in place of the error text.
            return "";
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
