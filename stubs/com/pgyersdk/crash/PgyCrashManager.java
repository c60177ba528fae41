// Stand-in for the Pgyer SDK's crash manager (com.pgyersdk, not served): crash reporting to the
// Pgyer service is not rebuilt, so registering and unregistering do nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }

    public static void unregister() {
    }
}
