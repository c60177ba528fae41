/*
 * Describes one request, its URL and parameters of type T, and how to detect and read an error
 * flagged in the response Content-Type.
 */
package com.welritor.android.network.protocol;

public interface IProtocol<T> {
    String getUrl();

    T getParams();

    /**
     * @return 返回头 Content-Type 中错误标记的位置, 无错误时为 -1
     */
    int hasResponseError(String contentType);

    String parserResponseError(int errorIndex, String contentType);
}
