/*
 * Checked exception for a response that could not be parsed; it keeps the raw content apart from
 * the error message.
 */
package com.welritor.android.network.parser;

/**
 * 服务器返回结果解析失败; log 为原始返回内容.
 */
public class ParserException extends Exception {
    private final String log;

    public ParserException(String log, String message) {
        super(message);
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
