/*
 * Describes a request to a binary service, with the handler, query type and user token carried in
 * a content-type header rather than in the URL. getContentType builds that header by
 * Base64-encoding the parameters and swapping '=' for '@'. The argument object is returned
 * untouched by getParams. Errors are found by the "error=1;" marker and decoded by
 * NetAccesser.ReadError.
 */
package com.welritor.android.network.protocol;

import android.text.TextUtils;

import com.welritor.android.network.core.Base64;
import com.welritor.android.network.core.InfoDefine;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.RCPBytesConverter;

import java.io.UnsupportedEncodingException;

public class RCPProtocol implements IProtocol {
    private final String url;
    private final Object args;

    private final String handlerName;
    private final String queryType;

    /**
     * Asked for a fresh token each time one is needed, in both toString and getContentType.
     */
    private TokenListener tokenListener;

    public RCPProtocol(String url, String handlerName, String queryType, Object param) {
        this.url = url;
        this.handlerName = handlerName;
        this.queryType = queryType;
        this.args = param;
    }

    public RCPProtocol withToken(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
        return this;
    }

    @Override
    public String toString() {
        return "FacadeProtocol{" +
                "url=" + (url == null ? "" : url) +
                ", handlerName=" + (handlerName == null ? "" : handlerName) +
                ", queryType=" + (queryType == null ? "" : queryType) +
                ", arg=" + (args == null ? "" : args.toString()) +
                ", token=" + (tokenListener == null ? "" : tokenListener.createToken()) +
                '}';
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object getParams() {
        return args;
    }

    @Override
    public int hasResponseError(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            // Returns where the marker starts, which parserResponseError passes on to ReadError;
            // -1 means no error.
            return responseString.indexOf("error=1;");
        }
        return -1;
    }

    @Override
    public String parserResponseError(int errorIndex,String responseString) {
        try {
            String errorMsg = NetAccesser.ReadError(errorIndex,responseString);
            return errorMsg;
        } catch (Exception e) {
            // Any failure while reading the error yields the exception message in place of the
            // server text.
            return e.getMessage();
        }
    }


    public String getContentType() {
        String userGuid = tokenListener == null ? null : tokenListener.createToken();
        // A listener returning null, or no listener at all, sends an empty userGuid.
        if (null == userGuid) {
            userGuid = "";
        }
        String arg = "application/octet-stream;cver=";

        arg += InfoDefine.mainVersion;

        String handler = "";
        handler = "userGuid=" + userGuid + "&handler=" + this.handlerName + "&QueryType=" + this.queryType;
        String postArg = "";

        try {
            postArg = Base64.encodeBase64String(RCPBytesConverter.GetBytes(handler));
        } catch (UnsupportedEncodingException e) {
            // Returns null instead of a header when RCPBytesConverter cannot encode the text.
            return null;
        }

        // '=' padding is replaced with '@', so the encoded block cannot be mistaken for a
        // key=value separator in the header.
        postArg = postArg.replaceAll("=", "@");
        arg = arg + ";B=" + postArg;
        return arg;
    }

    public interface TokenListener {
        String createToken();
    }
}
