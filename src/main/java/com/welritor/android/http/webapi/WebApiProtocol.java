/*
 * Describes one web API call: a base URL, handler and query name joined into the endpoint, plus
 * string arguments, an optional token and an encoding mode. createParams and createRequestBody
 * turn the arguments into the same signed map. Each value is encoded according to SecretType
 * unless its key is in the ignore list, then Token, SECRETTYPE, SECRETIGNORE and a sign covering
 * all of them are added. createParams returns that map as OkGo form params, while
 * createRequestBody joins it into a key=value&... text body. The fluent setters only change state,
 * which takes effect when a builder is next called.
 */
package com.welritor.android.http.webapi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.core.Base64;
import com.welritor.android.www.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WebApiProtocol<P extends IParamsProtocol> implements IParamsProtocol {
    protected final String mUrl;
    protected final String mHandlerName;
    protected final String mQueryType;

    /**
     * Holds a copy of the constructor's map; getArgs returns this live map, so edits made through
     * it change later builds.
     */
    protected final HashMap<String, String> mArgs;
    protected String mToken;
    /**
     * Set only by withToken; until then no Token entry is sent.
     */
    private boolean useToken = false;
    private SecretType secretType = SecretType.NO_SECRET;
    /**
     * Null until setSecretIgnores is called; listed keys skip encodeArg and are echoed in
     * SECRETIGNORE.
     */
    private String[] secretIgnores;
    /**
     * POST by default; WebApiClientRequest reads this to choose the OkGo builder.
     */
    private HttpMethod httpMethod = HttpMethod.POST;
    private ParamsMethod paramsMethod = ParamsMethod.PARAMS;

    public WebApiProtocol(String url, String handlerName, String queryType) {
        this(url, handlerName, queryType, null);
    }

    public WebApiProtocol(String url, String handlerName, String queryType, Map<String, String> args) {
        this.mArgs = new HashMap<>();
        this.mUrl = url;
        this.mHandlerName = handlerName;
        this.mQueryType = queryType;
        if (args != null && args.size() > 0) {
            this.mArgs.putAll(args);
        }
    }

    public String createApiURL() {
        // The parts are joined with slashes and nothing is trimmed, so base, User and List give
        // base/User/List, and a base ending in / yields a double slash.
        return String.format("%s/%s/%s", mUrl, mHandlerName, mQueryType);
    }

    public void addArg(String key, String value) {
        mArgs.put(key, value);
    }

    /**
     * The value is stored as its Jackson JSON text, so a list of 1 and 2 becomes [1,2]; a String
     * argument binds to the overload above at compile time and is stored unchanged.
     */
    public <T> void addArg(String key, T value) throws JsonProcessingException {
        String jsonString = JacksonMapper.getInstance().writeValueAsString(value);
        mArgs.put(key, jsonString);
    }

    public WebApiProtocol withHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public WebApiProtocol withToken(String token) {
        this.useToken = true;
        this.mToken = token;
        return this;
    }

    public WebApiProtocol setSecretType(SecretType secretType) {
        this.secretType = secretType;
        return this;
    }

    /**
     * 设置加密时忽略的参数名称
     */
    public WebApiProtocol setSecretIgnores(String... names) {
        this.secretIgnores = names;
        return this;
    }

    public HttpHeaders createHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // text/plain matches the media type that createRequestBody uses.
        headers.put("content-type", "text/plain");
        headers.put("cache-control", "no-cache");
        return headers;
    }

    @Override
    public ParamsMethod getParamsMethod() {
        return paramsMethod;
    }

    public void setParamsMethod(ParamsMethod paramsMethod) {
        this.paramsMethod = paramsMethod;
    }

    @Override
    public HttpParams createParams() {
        HashMap<String, String> argMap = new HashMap<>();
        try {
            for (Map.Entry<String, String> entry : mArgs.entrySet()) {
                String key = entry.getKey();
                if ((secretIgnores != null) && Arrays.asList(secretIgnores).contains(key)) {
                    argMap.put(key, entry.getValue());
                } else {
                    argMap.put(key, encodeArg(entry.getValue()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (useToken) {
            argMap.put("Token", mToken);
        }
        argMap.put("SECRETTYPE", secretType.text);
        argMap.put("SECRETIGNORE", joinSecretIgnores());

        // The sign is computed before it is inserted, so it covers every other entry, including
        // Token, SECRETTYPE and SECRETIGNORE, but not itself.
        argMap.put("sign", createSign(argMap));

        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> entry : argMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    @Override
    public RequestBody createBody() {
        return createRequestBody();
    }

    /**
     * Builds the same signed map as createParams but serializes it with buildQueryString instead
     * of form params; change both together to keep them in step.
     */
    protected RequestBody createRequestBody() {
        HashMap<String, String> argMap = new HashMap<>();
        try {
            for (Map.Entry<String, String> entry : mArgs.entrySet()) {
                String key = entry.getKey();
                if ((secretIgnores != null) && Arrays.asList(secretIgnores).contains(key)) {
                    argMap.put(key, entry.getValue());
                } else {
                    argMap.put(key, encodeArg(entry.getValue()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (useToken) {
            argMap.put("Token", mToken);
        }
        argMap.put("SECRETTYPE", secretType.text);
        argMap.put("SECRETIGNORE", joinSecretIgnores());

        argMap.put("sign", createSign(argMap));
        String queryString = buildQueryString(argMap);
        // Values get no further URL encoding here beyond what encodeArg already applied.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), queryString);
        return requestBody;
    }

    private String encodeArg(String argValue) throws UnsupportedEncodingException {
        // URL_FORMAT uses UTF-8 URL encoding, RM_FORMAT uses HttpUtils.encode, and NO_SECRET
        // returns the value unchanged.
        if (secretType == SecretType.URL_FORMAT) {
            return URLEncoder.encode(argValue, "UTF-8");
        }
        if (secretType == SecretType.RM_FORMAT) {
            return HttpUtils.encode(argValue);
        }
        return argValue;
    }

    private String joinSecretIgnores() {
        // Names a, b and c give a,b,c, while a null or empty list gives an empty string.
        if ((secretIgnores != null) && (secretIgnores.length > 0)) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String name : secretIgnores) {
                sb.append(name);
                if (i < (secretIgnores.length - 1)) {
                    sb.append(",");
                }
                i++;
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Order follows HashMap iteration, not insertion, so {x=1, sign=s} gives x=1&sign=s in either
     * order. The map always holds SECRETTYPE, SECRETIGNORE and sign, so removing the trailing &
     * never meets an empty builder.
     */
    private final String buildQueryString(HashMap<String, String> args) {
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            final String value = entry.getValue();
            queryString.append(entry.getKey()).append("=").append(value).append("&");
        }
        queryString.deleteCharAt(queryString.length() - 1);
        return queryString.toString();
    }

    public static String createSign(HashMap<String, String> argsMap) {
        List<String> temp = new ArrayList<>();
        for (Map.Entry<String, String> entry : argsMap.entrySet()) {
            // Each pair becomes the key followed directly by its value, with no separator.
            temp.add(String.format("%s%s", entry.getKey(), entry.getValue()));
        }
        String[] data = new String[temp.size()];
        // toArray fills data because data has the exact size, so this sorts data. Case-insensitive
        // order makes the sign independent of HashMap order: b2 and A1 join as A1b2.
        Arrays.sort(temp.toArray(data), String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        for (String item : data) {
            sb.append(item);
        }
        String src = sb.toString();
        // The joined text is digested by MD5Helper.create and the bytes are Base64-encoded.
        byte[] bytes = MD5Helper.create(src);
        String sign = Base64.encodeBase64String(bytes);
        if (sign != null) {
            // The Base64 characters / = + become | - _, so ab+/== turns into ab_|--; a null
            // encoding gives an empty sign.
            sign = sign.replace("/", "|").replace("=", "-").replace("+", "_");
        } else {
            sign = "";
        }
        return sign;
    }

    @Override
    public String toString() {
        // Null fields print as empty text, and the token is included as is.
        return "WebApiProtocol{" +
                "url=" + (mUrl == null ? "" : mUrl) +
                ", handlerName=" + (mHandlerName == null ? "" : mHandlerName) +
                ", queryType=" + (mQueryType == null ? "" : mQueryType) +
                ", arg=" + (mArgs == null ? "" : mArgs.toString()) +
                ", token=" + (mToken == null ? "" : mToken) +
                '}';
    }

    /**
     * 获取处理器的名称
     */
    public String getHandlerName() {
        return mHandlerName;
    }

    /**
     * 获取请求连接
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 获取请求的方法
     */
    public String getQueryType() {
        return mQueryType;
    }

    /**
     * 获取请求的数据
     */
    public HashMap<String, String> getArgs() {
        return mArgs;
    }

    /**
     * 获取校验Token
     */
    public String getToken() {
        return mToken;
    }

    @Override
    public Map<String, List<String>> createUrlParams() {
        // Always null in this class, which WebApiClientRequest treats as having no URL parameters.
        return null;
    }

    /**
     * text is the value sent as SECRETTYPE, and the constant chosen also decides how encodeArg
     * treats each value.
     */
    public enum SecretType {
        NO_SECRET(""), URL_FORMAT("URLFORMAT"), RM_FORMAT("RMFORMAT");

        public final String text;

        private SecretType(String text) {
            this.text = text;
        }
    }
}
