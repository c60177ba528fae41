/*
 * Turns an HTTP response body into a ResponseProtocol whose payload is deserialised by Gson into
 * the type held by a TypeToken. The body is read fully as text first. An empty body gives a null
 * payload, and read or syntax errors become ParserException.
 */
package com.welritor.android.network.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.protocol.ResponseProtocol;

import java.io.IOException;

import okhttp3.ResponseBody;

public class JsonParser<T> implements IParser {

    private final TypeToken<T> typeToken;

    /**
     * The type token is required because it is the only source of the generic target type at
     * runtime.
     */
    public JsonParser(final TypeToken<T> typeToken) {
        if (null == typeToken) {
            throw new NullPointerException("序列化类型不能为空");
        }
        this.typeToken = typeToken;
    }

    @Override
    public ResponseProtocol<T> parser(ResponseBody data) throws ParserException {
        String dataString;
        try {
            // string() reads the whole body, so the body is consumed here.
            dataString = data.string();
        } catch (IOException e) {
            // The body has not been read as text, so its toString is reported instead of the
            // content.
            throw new ParserException(data.toString(), e.getMessage());
        }
        ResponseProtocol<T> protocol = new ResponseProtocol<T>();
        T response;
        if (TextUtils.isEmpty(dataString)) {
            // Empty text is not handed to Gson; the protocol is returned with a null response
            // instead of an error.
            response = null;
        } else {
            Gson gson = new Gson();
            try {
                response = gson.fromJson(dataString, this.typeToken.getType());
            } catch (JsonSyntaxException e) {
                // The raw text is kept in the exception so the failing payload can be inspected.
                throw new ParserException(dataString, e.getMessage());
            }
        }
        protocol.setResponse(response);
        return protocol;
    }

    @Override
    public String toString() {
        return "JsonParser{" +
                "jsonType='" + (typeToken == null ? "" : typeToken.toString()) + '\'' +
                '}';
    }
}
