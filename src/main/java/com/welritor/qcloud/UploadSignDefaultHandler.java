/*
 * Gets an upload sign by sending the file name to the sign server's Handle/ReturnTencSign action
 * with the stored token. It then maps the JSON reply onto a single Delegate call.
 */
package com.welritor.qcloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.rx.RxException;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;

import java.util.HashMap;
import java.util.Map;

public class UploadSignDefaultHandler extends UploadSignBaseHandler {


    public UploadSignDefaultHandler(String serverURL, String serverToken) {
        super(serverURL, serverToken);
    }

    @Override
    public void requestSign(String fileName, String extName, final Delegate delegate) {
        Map<String, Object> map = new HashMap<>();
        map.put("FILENAME", fileName);
        XProtocol xProtocol = new XProtocol(serverURL, "Handle", "ReturnTencSign", map).withToken(serverToken);
        XConnectionManager.getInstance().sendXRequest(xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                // A transport error or empty reply yields a null sign with whatever error the
                // connection reported.
                if (error != null || node == null) {
                    delegate.run(null, error);
                } else if (node.has("ERROR")) {
                    delegate.run(null, new RxException(node.get("ERROR").asText()));
                } else {
                    // Otherwise the sign is the text of the RESULT field.
                    String sign = node.get("RESULT").asText();
                    delegate.run(sign, null);
                }
            }
        });
    }
}
