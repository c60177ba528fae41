// Stand-in for the Pgyer SDK's update manager (com.pgyersdk, not served): the distribution service
// can't be reached, so a check reads the latest release ({versionCode, versionName, releaseNote,
// downloadURL}) from the URL of the setting "update.url" (a system property; the start points it at
// the stub server's /release) off the main thread, and answers on the main thread with
// onUpdateAvailable(that JSON), or with onNoUpdateAvailable when the setting is unset or the call fails.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PgyUpdateManager {

    public static void register(Activity activity, String providerAuthority, final UpdateManagerListener listener) {
        final String url = System.getProperty("update.url");
        if (url == null) {
            listener.onNoUpdateAvailable();
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    }
                    response.close();
                } catch (Exception ignored) {
                }
                final String release = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (release != null) {
                            listener.onUpdateAvailable(release);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }).start();
    }

    public static void unregister() {
    }
}
