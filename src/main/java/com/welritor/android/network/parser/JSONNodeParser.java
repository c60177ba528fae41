/*
 * Reads the whole response body and parses it with the shared Jackson mapper into a JsonNode tree,
 * wrapped as the response of a new ResponseProtocol.
 */
package com.welritor.android.network.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.protocol.ResponseProtocol;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

/**
 * 返回内容用 Jackson 读为 JsonNode.
 */
public class JSONNodeParser implements IParser {

    @Override
    public ResponseProtocol<JsonNode> parser(ResponseBody data) throws ParserException {
        byte[] bytes;
        try {
            // OkHttp bodies can be read only once, so the bytes are kept here for the error log
            // below.
            bytes = data.bytes();
        } catch (IOException e) {
            // No content exists yet on a read failure, so the log carries the body's toString
            // instead.
            throw new ParserException(data.toString(), e.getMessage());
        }
        ResponseProtocol<JsonNode> protocol = new ResponseProtocol<>();
        try {
            protocol.setResponse(JacksonMapper.getInstance().readTree(bytes));
        } catch (IOException e) {
            // The log holds the raw bytes decoded as UTF-8, so a reply that is not valid JSON can
            // still be inspected.
            throw new ParserException(new String(bytes, Charset.forName("UTF-8")), e.getMessage());
        }
        return protocol;
    }
}
