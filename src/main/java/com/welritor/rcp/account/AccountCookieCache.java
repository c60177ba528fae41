/*
 * Holds one login session for a service: auth token, service address, credentials and database
 * identity, plus a string attribute map filled from the login result. Gson serializes the private
 * attribute map together with the public fields when the cookie is persisted.
 */
package com.welritor.rcp.account;

import java.util.HashMap;

/**
 * 应用统一登陆辅助对象
 *
 */
public class AccountCookieCache {

    /**
     * Cookies标识
     */
    public String authToken;
    /**
     * 存储的服务WSDL地址
     */
    public String url;
    /**
     * 账号
     */
    public String userCode;
    /**
     * 账号
     */
    public String userName;
    /**
     * 密码
     */
    public String password;
    /**
     * 数据库编号
     */
    public String dbNumber;
    /**
     * 数据库名称
     */
    public String dbName;

    /**
     * 附加属性
     */
    private final HashMap<String, String> attributes = new HashMap<>();

    /**
     * Replaces the whole attribute map: old entries are cleared first, so a null or empty argument
     * leaves it empty. Entries are copied in, so later changes to data do not reach this object.
     */
    public void setAttributes(HashMap<String, String> data) {
        attributes.clear();
        if (data != null && data.size() > 0) {
            attributes.putAll(data);
        }
    }

    public boolean containsAttrKey(String key) {
        return attributes.containsKey(key);
    }

    /**
     * Returns null both when the key is absent and when it maps to null; use containsAttrKey to
     * tell these apart.
     */
    public String getAttribute(String key) {
        if (attributes.containsKey(key)) {
            return attributes.get(key);
        }
        return null;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * The names are upper case because format upper-cases every login-result key before storing
     * it.
     */
    public static class AttributeKey {

        public static final String USERGUID = "USERGUID";
        public static final String OPERATORGUID = "OPERATORGUID";
        public static final String OPERATORNAME = "OPERATORNAME";
        public static final String OPERATORCODE = "OPERATORCODE";
        public static final String ORGNAME = "ORGNAME";
        public static final String ORGCODE = "ORGCODE";
        public static final String ORGGUID = "ORGGUID";
        public static final String DBTYPE = "DBTYPE";
        public static final String LOGINTIME = "LOGINTIME";
    }
}
