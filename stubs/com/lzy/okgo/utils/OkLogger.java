// Stand-in for OkGo 3's com.lzy.okgo.utils.OkLogger (not served).
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    /**
     * Always logs here, whereas OkGo's OkLogger skips the call when logging is switched off.
     */
    public static void e(String message) {
        Log.e("OkGo", String.valueOf(message));
    }
}
