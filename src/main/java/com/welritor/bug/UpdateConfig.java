/*
 * Holds icon and banner resource ids and the activity classes that BugManager.init copies into
 * Beta's upgrade settings.
 */
package com.welritor.bug;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfig {
    public int largeIconId;
    public int smallIconId;
    public int defaultBannerId;
    public final List<Class<? extends Activity>> upgradeActivities = new ArrayList<Class<? extends Activity>>();
}
