/*
 * Gets an upload sign from the sign server's Other/returnTencSign action, sending the name under
 * FileName with the stored token. The reply carries a status code in result, a message in msg, and
 * the sign nested in data.
 */
package com.welritor.qcloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.rx.RxException;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;

import java.util.HashMap;
import java.util.Map;

public class UploadSignDoctorHandler extends UploadSignBaseHandler {


    public UploadSignDoctorHandler(String serverURL, String serverToken) {
        super(serverURL, serverToken);
    }

    @Override
    public void requestSign(String fileName, String extName, final Delegate delegate) {
        Map<String, Object> map = new HashMap<>();
        map.put("FileName", fileName);
        XProtocol xProtocol = new XProtocol(serverURL, "Other", "returnTencSign", map).withToken(serverToken);
        XConnectionManager.getInstance().sendXRequest(xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                // A transport error or empty reply yields a null sign with the error the
                // connection reported.
                if (error != null || node == null) {
                    delegate.run(null, error);
                } else {
                    String result = node.get("result").asText();
                    // Any status code other than "0000" is a failure, and the reply's msg becomes
                    // the RxException text.
                    if (!result.equals("0000")) {
                        delegate.run(null, new RxException(node.get("msg").asText()));
                    } else {
                        // On "0000", the sign is read from data.result rather than from the
                        // top-level result, which holds the status code.
                        JsonNode dataNode = node.get("data");
                        String sign = dataNode.get("result").asText();
                        delegate.run(sign, null);
                    }

                }
            }
        });
    }
}
