/*
 * Parses a binary response body through NetAccesser.ReadResponseStrem, with unzipping when isZip
 * is set.
 */
package com.welritor.android.network.parser;

import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.protocol.ResponseProtocol;

import okhttp3.ResponseBody;

/**
 * RCP 二进制返回内容 (zip 时先解压) 反序列化.
 */
public class FacadeParser implements IParser {
    /**
     * false by default; it must be set before parser runs to take effect.
     */
    private boolean isZip;

    public void setIsZip(boolean isZip) {
        this.isZip = isZip;
    }

    @Override
    public ResponseProtocol<Object> parser(ResponseBody data) throws ParserException {
        ResponseProtocol<Object> protocol = new ResponseProtocol<>();
        try {
            // The body's byte stream is passed on, starting at offset 0.
            protocol.setResponse(NetAccesser.ReadResponseStrem(data.byteStream(), 0, isZip));
        } catch (Exception e) {
            // Any failure, not only IOException, becomes a ParserException.
            throw new ParserException(data.toString(), e.getMessage());
        }
        return protocol;
    }
}
