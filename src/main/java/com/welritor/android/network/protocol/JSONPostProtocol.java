/*
 * Request description whose parameters are one JSON string posted to a fixed URL. Error detection
 * is turned off because hasResponseError always returns -1.
 */
package com.welritor.android.network.protocol;

import com.fasterxml.jackson.databind.JsonNode;

public class JSONPostProtocol implements IProtocol<String> {
    protected final String targetURL;
    protected final String postArgs;

    public JSONPostProtocol(String targetURL, String postArgs) {
        this.targetURL = targetURL;
        this.postArgs = postArgs;
    }

    /**
     * A null node becomes an empty body, while the String constructor stores its argument as
     * given, including null.
     */
    public JSONPostProtocol(String targetURL, JsonNode postArgs) {
        this.targetURL = targetURL;
        this.postArgs = postArgs == null ? "" : postArgs.toString();
    }

    @Override
    public String toString() {
        return "NormalProtocol{" +
                "url=" + (targetURL == null ? "" : targetURL) +
                ", arg=" + (postArgs == null ? "" : postArgs.toString()) +
                '}';
    }

    @Override
    public String getUrl() {
        return targetURL;
    }

    @Override
    public String getParams() {
        return postArgs;
    }

    @Override
    public int hasResponseError(String responseString) {
        // -1 means no error marker, so responses are never treated as failures here.
        return -1;
    }

    @Override
    public String parserResponseError(int errorIndex, String responseString) {
        return "";
    }
}
