/*
 * Converts an okhttp response body into a Jackson JsonNode, wrapping read and parse failures in
 * ParserException.
 */
package com.welritor.android.http.convert;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.convert.Converter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.parser.ParserException;

import java.nio.charset.Charset;

import okhttp3.Response;

public class JsonNodeConvert implements Converter<JsonNode> {

    @Override
    public JsonNode convertResponse(Response response) throws Throwable {
        byte[] responseBytes;
        try {
            // The whole body is read into memory once; if reading fails there is no text to log,
            // so the log is empty.
            responseBytes = response.body().bytes();
        } catch (Exception e) {
            throw new ParserException(createResponseLog(null), e.getMessage());
        }

        try {
            JsonNode jsonNode = JacksonMapper.getInstance().readTree(responseBytes);
            return jsonNode;
        } catch (Exception e) {
            // A parse failure carries the body decoded as UTF-8, so a plain-text reply of ok gives
            // a ParserException logged with ok.
            throw new ParserException(createResponseLog(responseBytes), e.getMessage());
        }
    }

    protected String createResponseLog(byte[] response) {
        return response == null ? "" : new String(response, Charset.forName("UTF-8"));
    }
}
