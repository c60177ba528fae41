/*
 * Holds a parsed response payload in a generic field, with getter and setter. The IProtocol
 * methods return null or 0 and carry no request data.
 */
package com.welritor.android.network.protocol;

import java.util.Map;

public class ResponseProtocol<T> implements IProtocol {
    private T response;

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ResponseProtocol{" +
                "response='" + (response == null ? "" : response.toString()) + '\'' +
                '}';
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public int hasResponseError(String responseString) {
        // Returns 0, not the -1 the other protocols use when they find no error marker.
        return 0;
    }

    @Override
    public String parserResponseError(int errorIndex, String responseString) {
        return null;
    }
}
