// Stand-in for the Pgyer SDK's update manager (com.pgyersdk, not served): the distribution service
// can't be reached, so a check never offers an update and reports onNoUpdateAvailable at once.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, String providerAuthority, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
