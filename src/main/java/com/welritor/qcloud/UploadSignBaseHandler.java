/*
 * Base for sign providers: it holds a sign server URL and token, and subclasses answer requestSign
 * through Delegate with either a sign or an error.
 */
package com.welritor.qcloud;

public abstract class UploadSignBaseHandler {

    public final String serverURL;
    public final String serverToken;

    public UploadSignBaseHandler(String serverURL, String serverToken) {
        this.serverURL = serverURL;
        this.serverToken = serverToken;
    }

    public abstract void requestSign(String fileName, String extName, Delegate delegate);

    public interface Delegate {
        void run(String sign, Exception error);
    }

}
