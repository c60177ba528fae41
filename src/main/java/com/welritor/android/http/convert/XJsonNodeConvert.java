/*
 * Converts an okhttp response into a JsonNode as JsonNodeConvert does, but first lets XException
 * inspect the response and throws when it reports an error.
 */
package com.welritor.android.http.convert;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.convert.Converter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.parser.ParserException;
import com.welritor.android.www.x.XException;

import java.nio.charset.Charset;

import okhttp3.Response;

public class XJsonNodeConvert implements Converter<JsonNode> {

    @Override
    public JsonNode convertResponse(Response response) throws Throwable {
        byte[] responseBytes;
        try {
            responseBytes = response.body().bytes();
        } catch (Exception e) {
            throw new ParserException(createResponseLog(null), e.getMessage());
        }

        // 响应带有错误时抛出异常
        XException xException = new XException(response);
        if (xException.hasError()) {
            xException.setResponseLog(createResponseLog(responseBytes));
            // Whatever throwException returns is thrown, so OkGo sees a failure instead of a
            // JsonNode.
            throw xException.throwException();
        } else {
            try {
                JsonNode jsonNode = JacksonMapper.getInstance().readTree(responseBytes);
                return jsonNode;
            } catch (Exception e) {
                throw new ParserException(createResponseLog(responseBytes), e.getMessage());
            }
        }

    }

    protected String createResponseLog(byte[] response) {
        return response == null ? "" : new String(response, Charset.forName("UTF-8"));
    }
}
