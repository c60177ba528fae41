/*
 * Turns a custom chat-message action into navigation: an inquiry-detail action opens the
 * inquisition details screen for the GUID carried in the action's params.
 */
package com.welritor.rhealth.doctor.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welritor.multiroom.activity.InquisitionDetailsActivity;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MessageActionHandler {
    public static void processAction(Context context, CustomMessage.MessageAction action, String textContent, String xmlContent) {
        if (action == null) {
            return;
        }
        // TextUtils.equals is null-safe, so a null key simply matches nothing; any key other than
        // the inquiry-detail one gets no action here.
        if (TextUtils.equals(MessageConstant.CUSTOM_ACTION_KEY_INQUIRY_DETAIL, action.key)) {
            Intent intent = new Intent(context, InquisitionDetailsActivity.class);
            intent.putExtra("inquisition_details_id", action.getParams().get("__GUID"));
            context.startActivity(intent);
        }
    }
}
