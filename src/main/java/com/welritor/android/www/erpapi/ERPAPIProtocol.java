/*
 * Builds requests to an ERP web API at url/handlerName/queryType from a map of string arguments.
 * createParams yields okgo form parameters, while createRequestBody yields a text/plain query
 * string whose values are first encoded according to secretType, except for keys listed in
 * secretIgnores. In both, the optional Token is added, createSign computes a signature over every
 * other field, and only then is sign itself added, so the signature never covers itself. The
 * setters return this and must be called before the create methods to take effect.
 */
package com.welritor.android.www.erpapi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.core.Base64;
import com.welritor.android.www.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds ERP web API requests whose parameters are signed with a Base64-encoded MD5 "sign" field.
 */
public class ERPAPIProtocol {
    protected final String mUrl;
    protected final String mHandlerName;
    protected final String mQueryType;
    protected String mToken;

    /**
     * Arguments kept across calls; getArgs returns this live map, and the create methods copy it
     * so that Token and sign never enter it.
     */
    protected final HashMap<String, String> mArgs = new HashMap<>();

    /**
     * withToken sets this even for a null token, which then signs as an empty value.
     */
    private boolean hasToken = false;

    public ERPAPIProtocol(String url, String handlerName, String queryType) {
        this(url, handlerName, queryType, null);
    }

    public ERPAPIProtocol(String url, String handlerName, String queryType, Map<String, String> args) {
        this.mUrl = url;
        this.mHandlerName = handlerName;
        this.mQueryType = queryType;
        if (args != null && args.size() > 0) {
            this.mArgs.putAll(args);
        }
    }

    public String createApiURL() {
        // Joins the three parts with slashes; for example, base "api", handler "Order" and query
        // "List" give "api/Order/List".
        String url = String.format("%s/%s/%s", this.mUrl, this.mHandlerName, this.mQueryType);
        return url;
    }

    public void addArg(String key, String value) {
        mArgs.put(key, value);
    }

    /**
     * String values resolve to the other overload; anything else is stored as its JSON text, for
     * example 5 as "5" and a list of 1 and 2 as "[1,2]".
     */
    public <T> void addArg(String key, T value) throws JsonProcessingException {
        mArgs.put(key, JacksonMapper.getInstance().writeValueAsString(value));
    }

    public ERPAPIProtocol withToken(String token) {
        this.hasToken = true;
        this.mToken = token;
        return this;
    }

    public ERPAPIProtocol setSecretType(SecretType secretType) {
        this.secretType = secretType;
        return this;
    }

    public ERPAPIProtocol setSecretIgnores(String... secretIgnores) {
        this.secretIgnores = secretIgnores;
        return this;
    }

    public enum SecretType {
        /**
         * text is what is sent as SECRETTYPE; NO_SECRET sends an empty string.
         */
        NO_SECRET(""), URL_FORMAT("URLFORMAT"), RM_FORMAT("RMFORMAT");

        public final String text;

        SecretType(String text) {
            this.text = text;
        }
    }

    private SecretType secretType = SecretType.NO_SECRET;
    private String[] secretIgnores;

    public HttpHeaders createHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("content-type", "text/plain");
        headers.put("cache-control", "no-cache");
        return headers;
    }

    public HttpParams createParams() {
        HttpParams httpParams = new HttpParams();
        HashMap<String, String> params = new HashMap<>();
        params.putAll(this.mArgs);
        if (hasToken) {
            params.put("Token", this.mToken);
        }
        // The signature covers the args and Token only; this path adds no SECRETTYPE or
        // SECRETIGNORE fields.
        String signature = createSign(params);
        params.put("sign", signature);

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            httpParams.put(entry.getKey(), entry.getValue());
        }
        return httpParams;
    }

    public RequestBody createRequestBody() {
        HashMap<String, String> params = new HashMap<>();

        try {
            Set<Map.Entry<String, String>> entrySet = this.mArgs.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                // Ignored keys are matched exactly, with case significant.
                if (secretIgnores != null && Arrays.asList(secretIgnores).contains(key)) {
                    // ignored keys are sent unencoded
                    params.put(key, entry.getValue());
                } else {
                    String value = entry.getValue();
                    // Encoding happens before createSign, so the signature covers the encoded text
                    // that is sent.
                    value = encodeValue(value);
                    params.put(key, value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (hasToken) {
            params.put("Token", this.mToken);
        }
        params.put("SECRETTYPE", secretType.text);
        params.put("SECRETIGNORE", joinSecretIgnores());

        // params now always holds SECRETTYPE and SECRETIGNORE, so buildQueryString never sees an
        // empty map.
        String signature = createSign(params);
        params.put("sign", signature);

        return RequestBody.create(MediaType.parse("text/plain"), buildQueryString(params));
    }

    private String encodeValue(String value) throws UnsupportedEncodingException {
        if (secretType == SecretType.URL_FORMAT) {
            // URLEncoder form encoding turns a space into "+" and "a&b" into "a%26b".
            return URLEncoder.encode(value, "UTF-8");
        } else if (secretType == SecretType.RM_FORMAT) {
            return HttpUtils.encode(value);
        }
        return value;
    }

    private String joinSecretIgnores() {
        // For the ignores "a", "b" and "c" the result is "a,b,c"; no ignores give an empty string.
        if (secretIgnores != null && secretIgnores.length > 0) {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            for (String key : secretIgnores) {
                builder.append(key);
                if (index < secretIgnores.length - 1) {
                    builder.append(",");
                }
                index += 1;
            }
            return builder.toString();
        }
        return "";
    }


    private final String buildQueryString(HashMap<String, String> hashMap) {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = hashMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Values are appended as stored, so any encoding must already be applied; entry order
            // follows the HashMap and is unspecified.
            String value = entry.getValue();
            sb.append(entry.getKey())
                    .append("=")
                    .append(value)
                    .append("&");
        }
        // Drops the trailing "&", which relies on the map holding at least one entry.
        sb.deleteCharAt(sb.length() - 1);

        String str = sb.toString();
        return str;
    }

    /**
     * Concatenates key and value pairs sorted case-insensitively by key, hashes them with MD5
     * and returns the Base64 result with '/', '=' and '+' replaced.
     */
    public static String createSign(HashMap<String, String> map) {
        String[] keys = map.keySet().toArray(new String[]{});
        // Sorting makes the signature independent of HashMap order; for example, {b=2, A=1} signs
        // "A1b2".
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < keys.length; index++) {
            String key = keys[index];
            String value = map.get(key);
            builder.append(key);
            // A null value contributes only its key.
            builder.append(value == null ? "" : value);
        }

        // For a result such as "ab/c+d==", the replacements give "ab|c_d--"; a null encoding
        // yields an empty sign.
        String signStr = Base64.encodeBase64String(MD5Helper.create(builder.toString()));
        if (signStr != null) {
            signStr = signStr
                    .replace("/", "|")
                    .replace("=", "-")
                    .replace("+", "_");
        } else {
            signStr = "";
        }
        return signStr;
    }

    @Override
    public String toString() {
        return "FacadeProtocol{" +
                "url=" + (mUrl == null ? "" : mUrl) +
                ", handlerName=" + (mHandlerName == null ? "" : mHandlerName) +
                ", queryType=" + (mQueryType == null ? "" : mQueryType) +
                ", arg=" + (mArgs == null ? "" : mArgs.toString()) +
                ", token=" + (mToken == null ? "" : mToken) +
                '}';
    }

    public String getHandlerName() {
        return mHandlerName;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public String getQueryType() {
        return mQueryType;
    }

    public HashMap<String, String> getArgs() {
        return mArgs;
    }

    public String getToken() {
        return mToken;
    }
}
