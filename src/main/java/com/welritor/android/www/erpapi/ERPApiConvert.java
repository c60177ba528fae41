/*
 * Converts a response into a ResponseResult. The whole body is read first, XException then decides
 * whether the response is an error, and only otherwise is the body parsed as JSON. Each failure
 * path carries the body text as a UTF-8 log string.
 */
package com.welritor.android.www.erpapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.convert.Converter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.parser.ParserException;
import com.welritor.android.www.x.XException;

import java.nio.charset.Charset;

import okhttp3.Response;

public class ERPApiConvert implements Converter<ResponseResult> {

    @Override
    public ResponseResult convertResponse(Response response) throws Throwable {
        byte[] data;
        try {
            // The body is read once up front, so the same bytes serve both the error log and the
            // JSON parse.
            data = response.body().bytes();
        } catch (Exception e) {
            throw new ParserException(createResponseLog(null), e.getMessage());
        }
        XException creator = new XException(response);
        if (creator.hasError()) {
            creator.setResponseLog(createResponseLog(data));
            throw creator.throwException();
        }

        JsonNode jsonNode;
        try {
            jsonNode = JacksonMapper.getInstance().readTree(data);
        } catch (Exception e) {
            throw new ParserException(createResponseLog(data), e.getMessage());
        }

        return new ResponseResult(jsonNode);
    }

    protected String createResponseLog(byte[] data) {
        return data == null ? "" : new String(data, Charset.forName("UTF-8"));
    }
}
