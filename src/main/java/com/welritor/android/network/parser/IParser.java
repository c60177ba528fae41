/*
 * Contract for turning a raw OkHttp response body into an IProtocol, failing with ParserException.
 */
package com.welritor.android.network.parser;

import com.welritor.android.network.protocol.IProtocol;

import okhttp3.ResponseBody;

public interface IParser {
    IProtocol parser(ResponseBody data) throws ParserException;
}
