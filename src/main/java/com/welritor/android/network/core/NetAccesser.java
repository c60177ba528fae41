/*
 * Sends one HTTP POST per DoPostBack call to the URL given at construction and turns the reply
 * back into an object. The user, handler and query type travel Base64-encoded inside the
 * Content-Type header. The body is the object written by Serializer, optionally gzip-compressed,
 * and the reply is read by DeSerializer, with the server's error text taken from the reply's
 * Content-Type. The outcome is reported both as the return value, which is null on transport
 * failure, and in the public HasError and exception fields, which each call resets first. That
 * status and the connection live in instance fields, so concurrent calls on one instance overwrite
 * each other.
 */
package com.welritor.android.network.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 在线网络访问器
 */
public class NetAccesser {

    private String url;
    private HttpURLConnection connection;
    /**
     * Text of the last call's failure; empty when that call succeeded.
     */
    public String exception;
    public Boolean HasError;

    /**
     * 构造函数
     *
     * @param url 服务地址
     */
    public NetAccesser(String url) {
        this.url = url;
        this.exception = "";
        this.HasError = false;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 执行客户端请求
     *
     * @param handler   处理程序名称
     * @param userGuid  用户标识
     * @param queryType 请求类型
     * @param object    请求对象
     * @return 处理响应的结果
     */
    public Object DoPostBack(String handler, String userGuid, String queryType, Object object) {
        // Sends the body uncompressed.
        return DoPostBack(handler, userGuid, queryType, object, false);
    }

    /**
     * 执行客户端请求
     *
     * @param handler   处理程序名称
     * @param userGuid  用户标识
     * @param queryType 请求类型
     * @param object    请求对象
     * @param isZip     是否压缩请求内容
     * @return 处理响应的结果
     */
    public Object DoPostBack(String handler, String userGuid, String queryType, Object object, boolean isZip) {
        Integer errorCode = 0;
        // Reset first so the status fields describe only this call.
        this.exception = "";
        this.HasError = false;
        try {
            URL myURL = new URL(this.url);
            connection = (HttpURLConnection) myURL.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            String Content_Type = "application/octet-stream" + ";cver=" + InfoDefine.mainVersion;
            // For userGuid u1, handler h and queryType q this is
            // "userGuid=u1&handler=h&QueryType=q"; its UTF-8 bytes are Base64-encoded and each '='
            // pad becomes '@', the same swap that ReadError undoes for ERRORINFO.
            String requestHead = "userGuid=" + userGuid + "&handler=" + handler + "&QueryType=" + String.valueOf(queryType);
            String base64RequestHead = Base64.encodeBase64String(RCPBytesConverter.GetBytes(requestHead)).replaceAll("=", "@");
            Content_Type += ";B=" + base64RequestHead;

            // 建立请求输出流
            OutputStream clientOuts = null;
            // In both branches the zip flag is appended and the header set before getOutputStream,
            // because opening the output stream connects, and header changes after that are
            // rejected.
            if (isZip) {
                Content_Type += ";zip=1;";
                connection.setRequestProperty("Content-Type", Content_Type);
                clientOuts = connection.getOutputStream();
                clientOuts = new GZIPOutputStream(clientOuts);
            } else {
                Content_Type += ";zip=0;";
                connection.setRequestProperty("Content-Type", Content_Type);
                clientOuts = connection.getOutputStream();
            }
            // 序列化对象到流
            new Serializer(clientOuts).Serialse(object);
            clientOuts.flush();
            // When compressed, closing writes the gzip trailer, which flush alone does not.
            clientOuts.close();
            clientOuts = null;

            // getResponseCode sends the request and blocks until the status line arrives.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The reply's compression flag is read from its own Content-Type, matched as the
                // exact text "Zip=1;".
                Object res = ReadResponseStrem(connection.getInputStream(), 0, (connection.getHeaderField("Content-Type").indexOf("Zip=1;") >= 0));
                errorCode = 0;
                // A server-side error still returns the deserialized object, so callers must check
                // HasError even when the result is non-null.
                if (connection.getHeaderField("Content-Type").indexOf("error=1;") >= 0) {
                    this.HasError = true;
                    this.exception = ReadError(errorCode, connection.getHeaderField("Content-Type"));
                }
                return res;
            } else {
                // For a non-200 status such as 500, the message ends in "[500]:" followed by the
                // status text, and null is returned.
                this.HasError = true;
                String exceptionStr = connection.getResponseMessage();
                this.exception = String.format("连接服务器异常错误代码[%d]:%s", connection.getResponseCode(), exceptionStr);
                return null;
            }
        } catch (SocketTimeoutException te) {
            this.HasError = true;
            this.exception = "连接服务器超时";
            return null;
        } catch (Exception ex) {
            // Any other failure, including exceptions thrown by serialization or parsing, is
            // recorded as the exception's toString.
            this.HasError = true;
            this.exception = ex.toString();
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取异常报文
     *
     * @param errorCode   错误代码
     * @param contentType Content-Type内的信息
     */
    public static String ReadError(Integer errorCode, String contentType) throws Exception {
        // The header is split on ';' and the first part starting with ERRORINFO= is decoded:
        // "x;error=1;ERRORINFO=abc@" gives the Base64 text "abc=", which is decoded and read as
        // UTF-8. If no such part exists, an empty string is returned.
        String[] contentTypes = contentType.split(";");
        for (int i = 0; i < contentTypes.length; i++) {
            if (contentTypes[i].startsWith("ERRORINFO=")) {
                String base64ErrorInfo = contentTypes[i].replace("ERRORINFO=", "").replace("@", "=");
                String errorInfo = RCPBytesConverter.GetString(Base64.decodeBase64(base64ErrorInfo));
                return errorInfo;
            }
        }
        return "";
    }

    /**
     * 读响应流
     *
     * @param ioStream 响应流
     * @param offset   偏移量
     */
    public static Object ReadResponseStrem(InputStream ioStream, int offset, Boolean isZip) throws Exception {
        InputStream ioStreamnew = ioStream;
        // When isZip is true, the stream is unwrapped with gzip before DeSerializer reads it.
        if (isZip) {
            ioStreamnew = new GZIPInputStream(ioStream);
        }

        DeSerializer deserializer = new DeSerializer(ioStreamnew);
        Object obj = deserializer.Deserialize();
        return obj;
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // Disconnects only if a connection is still held, then drops it, so a second call does
        // nothing.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

}
