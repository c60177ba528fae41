// Stand-in for the Pgyer SDK's update listener (com.pgyersdk, not served): the callbacks, the
// parsing of an update description ({versionCode, versionName, releaseNote, downloadURL}) and the
// download, which hands the URL to the system's viewer.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionCode"), json.optString("versionName"),
                    json.optString("releaseNote"), json.optString("downloadURL"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
