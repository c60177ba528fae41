/*
 * Sends one serialized object to a fixed URL by HTTP POST and returns the deserialized reply. The
 * user id, handler and query type travel Base64-encoded inside the Content-Type header, together
 * with a version tag and a zip flag. DoPostBack does not throw. It reports failure through
 * HasError and exception, which are reset at the start of each call and hold only the outcome of
 * the latest call. ReadResponseStrem and ReadError decode the reply body and the error text from
 * its header.
 */
package com.welritor.rcp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 通信处理器
 * */
public class NetAccesser {
	/**服务器访问地址*/
	private String Url;
	/**
	 * Held only while DoPostBack runs; the finally block drops the reference.
	 */
	private HttpURLConnection mHttpConnection;
	public String exception;
	public Boolean HasError;
	

	public NetAccesser(String url) {
		this.Url = url;
		exception="";
		HasError=false;
	}

	public String getUrl() {
		return Url;
	}

	/**
	 * Sends the body uncompressed.
	 */
	public Object DoPostBack(String handler, String userGuid, String Query, Object parameter) {		
		return DoPostBack(handler,userGuid,Query,parameter,false);
	}

	public Object DoPostBack(String handler, String userGuid, String Query,
			Object parameter, boolean zip) {		
		Object responseObjectManage = null;
		try {
			this.exception="";
			this.HasError=false;
			URL url=new URL(this.Url);
			mHttpConnection = (HttpURLConnection)url.openConnection();
			//用于发送
			mHttpConnection.setDoOutput(true);
			//用于读取数据
			mHttpConnection.setDoInput(true);
			mHttpConnection.setUseCaches(false);
			mHttpConnection.setRequestMethod("POST");
			mHttpConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpConnection.setRequestProperty("Charset", "UTF-8");
			//标识本机的C/S解析版本
			String contentType = "application/octet-stream;cver="+InfoDefine.mainVersion;
			//标识当前登陆的用户id 指定方法
			String base64str = Base64.encodeBase64String( //base64编码			           
			            RCPBytesConverter.GetBytes( "userGuid="+userGuid+"&handler="+handler+"&QueryType="+Query) ).replaceAll("=", "@");
			contentType +=";B="+base64str;
			
			OutputStream out = null;
			if(zip){
				contentType +=";zip=1;";
				// Request headers must be set before getOutputStream, because the connection
				// cannot take new request properties after it connects.
				mHttpConnection.setRequestProperty("Content-Type", contentType);
				out = mHttpConnection.getOutputStream();
				// Closing this wrapper after serialization writes the gzip trailer into the
				// request body.
				out = new GZIPOutputStream(out);
			}else{
				contentType +=";zip=0;";
				mHttpConnection.setRequestProperty("Content-Type", contentType);
				out = mHttpConnection.getOutputStream();
			}
			new Serialzer(out).Serialse(parameter);
			// 刷新、关闭
            out.flush();
            out.close();
            
            // Reading the response code only after the body is closed sends the full request
            // first.
            int responseCode = mHttpConnection.getResponseCode();
        	if (responseCode==HttpURLConnection.HTTP_OK){
        		// Decompression of the reply follows the response's Content-Type, which is tested
        		// case-sensitively for "Zip=1;".
        		responseObjectManage =this.ReadResponseStrem(mHttpConnection.getInputStream(),0,
        				//得到返回值中的是否压缩
        				mHttpConnection.getHeaderField("Content-Type").indexOf("Zip=1;")>=0);
        		int errorCode=0;
        		//返回的错误标记
        		if(mHttpConnection.getHeaderField("Content-Type").indexOf("error=1;")>=0){
        			this.HasError=true;
        			this.exception=ReadError(errorCode,mHttpConnection.getHeaderField("Content-Type"));
        		}
        	}else{
        		this.HasError=true;
        		String ResponseString =mHttpConnection.getResponseMessage();
        		this.exception=String.format("连接服务器异常错误代码[%d]:%s", responseCode,ResponseString);
        		return null;
        	}
			
        	
        } catch (SocketTimeoutException e) {
        	// The call falls through to return responseObjectManage. That is still null here,
        	// since it is only set after a complete read.
        	this.HasError=true;
        	exception="连接服务器超时";
        } catch (Exception e){
        	String message = e.toString();
    			this.HasError=true;
        		this.exception=message;
        		return null;
        }finally{
        	try {        		
                if( mHttpConnection != null)
                	mHttpConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            
		return responseObjectManage;
	}
		
	/**
	 * Splits the header on ';' and looks for a part that begins exactly with "ERRORINFO=". It
	 * turns '@' back into '=', Base64-decodes the text, and reads it as UTF-8. It returns "" when
	 * no such part exists.
	 */
	public static String ReadError(Integer errorCode,String ContentType) throws Exception{
		String Contents[] = ContentType.split(";");
		for (int i = 0; i < Contents.length; i++) {
			if(Contents[i].startsWith("ERRORINFO=")){
				return RCPBytesConverter.GetString( Base64.decodeBase64(Contents[i].replace("ERRORINFO=", "").replace("@", "=")));
			}
		}
		return "";
	}
	
	public static Object ReadResponseStrem(InputStream responstream, int datalen,Boolean zip) throws Exception {
		// When zip is true, the stream is wrapped in a GZIPInputStream before DeSerializer reads a
		// single object from it.
		InputStream innerresponstr = responstream;
		if(zip){
			GZIPInputStream gStream = new GZIPInputStream ( responstream);
			
			innerresponstr = gStream;
		}
		DeSerializer des = new DeSerializer(innerresponstr);
		return des.Deserialize();

	}
	
	public void closeConnection(){
		if (mHttpConnection != null) {
			mHttpConnection.disconnect();
            mHttpConnection = null;
        }
	}
}
