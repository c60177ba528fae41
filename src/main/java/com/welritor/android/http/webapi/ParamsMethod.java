/*
 * Selects how a web API request carries its parameters.
 */
package com.welritor.android.http.webapi;

/**
 * 参数的发送方式: 表单/查询参数, 文本请求体, 或 URL 参数.
 */
public enum ParamsMethod {
    PARAMS, BODY, URLPARAMS
}
