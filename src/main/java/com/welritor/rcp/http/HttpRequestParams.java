/*
 * A holder with public mutable fields only; Args may hold any object.
 */
package com.welritor.rcp.http;

/**
 * 应用服务器请求: 处理器, 查询类型与参数.
 */
public class HttpRequestParams {
    public String HandlerName;
    public String QueryType;
    public Object Args;
}
