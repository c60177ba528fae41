/*
 * Parses a response body as plain text into a ResponseProtocol.
 */
package com.welritor.android.network.parser;

import com.welritor.android.network.protocol.ResponseProtocol;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 返回内容按文本读取.
 */
public class DefaultParser implements IParser {

    @Override
    public ResponseProtocol<String> parser(ResponseBody data) throws ParserException {
        ResponseProtocol<String> protocol = new ResponseProtocol<>();
        try {
            // The body is read whole into memory as a string, which consumes it.
            protocol.setResponse(data.string());
        } catch (IOException e) {
            // The IOException's message goes into ParserException with the body's description.
            throw new ParserException(data.toString(), e.getMessage());
        }
        return protocol;
    }
}
