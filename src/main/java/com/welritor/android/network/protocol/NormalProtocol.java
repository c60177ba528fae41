/*
 * Request description holding a target URL and a map of parameters, both returned as given.
 * Response errors are never detected, since hasResponseError always returns -1.
 */
package com.welritor.android.network.protocol;

import java.util.Map;

public class NormalProtocol implements IProtocol<Map<String, String>> {
    protected final String targetURL;
    protected final Map<String, String> postArgs;

    public NormalProtocol(String targetURL, Map<String, String> postArgs) {
        this.targetURL = targetURL;
        this.postArgs = postArgs;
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
    public Map<String, String> getParams() {
        // The map is returned as stored, so changes by the caller after construction show up here.
        return postArgs;
    }

    @Override
    public int hasResponseError(String responseString) {
        return -1;
    }

    @Override
    public String parserResponseError(int errorIndex, String responseString) {
        return "";
    }
}
