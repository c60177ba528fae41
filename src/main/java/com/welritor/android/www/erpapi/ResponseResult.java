/*
 * Normalizes an ERP JSON reply into code, message and data; any code other than "0" or "2", and
 * any reply without Data, is reported as code "-1".
 */
package com.welritor.android.www.erpapi;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.log.FileLog;

public class ResponseResult {

    public String code;
    public String message;

    public JsonNode data;

    public ResponseResult(JsonNode jsonNode) {
        FileLog.e("erp_result", jsonNode.toString());
        // A Code field is expected to be present.
        this.code = jsonNode.get("Code").asText();
        // Message wins over Msg when both exist.
        if (jsonNode.has("Message")) {
            this.message = jsonNode.get("Message").asText();
        } else if (jsonNode.has("Msg")) {
            this.message = jsonNode.get("Msg").asText();
        } else {
            this.message = null;
        }
        if (jsonNode.has("Data")) {
            // For example, {"Code":"0","Data":[1]} keeps the array, while {"Code":"5","Data":[1]}
            // becomes code "-1" with null data.
            if (TextUtils.equals("0", this.code)) {
                this.data = jsonNode.get("Data");
            } else if (TextUtils.equals("2", this.code)) {
                this.data = null;
            } else {
                this.data = null;
                this.code = "-1";
            }
        } else {
            this.data = null;
            this.code = "-1";
        }
    }

    /**
     * Failures also map to code "-1" and carry the throwable's message.
     */
    public ResponseResult(Throwable throwable) {
        this.code = "-1";
        this.message = throwable.getMessage();
        this.data = null;
    }
}
