/*
 * Resolves placeholder defaults: empty input gives an empty string. A value that starts and ends
 * with @ gives current epoch milliseconds when its inner text is 当前日期, and an empty string
 * otherwise. Any other value passes through unchanged.
 */
package com.welritor.xsupport.ui.input.core;

import android.text.TextUtils;

/***
 * 默认值处理，主要处理@##@类型数据（@号包含关键字)
 */
public class DefaultValueConfig {

    public static final String LOCAL_MATCHER = "^@.*@$";

    /**
     * 获取值（处理一些变量数据|方法数据，比如@当前日期@）
     *
     * @param value value可能是一个代表本地处理的变量值
     * @return 对应的变量值
     */
    public static String filterValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.matches(LOCAL_MATCHER)) {//本地数据处理或代码处理
            String innerText = value.replaceAll("@", "");
            if (TextUtils.equals(innerText, "当前日期")) {
                value = System.currentTimeMillis() + "";
            } else {
                value = "";
            }
        }
        return value;
    }

}
