// Stand-in for the Xiaomi push client (com.xiaomi.mipush, not served): the push service is not
// rebuilt and posts no notifications, so there are none of its own to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * Empty here, so nothing is cleared, whereas the real MiPushClient.clearNotification(Context)
     * removes the notifications that MiPush posted for the app.
     */
    public static void clearNotification(Context context) {
    }
}
