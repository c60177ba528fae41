package com.welritor.bug;

import android.Manifest;
import android.app.Activity;

import com.tencent.bugly.Bugly;
import com.welritor.sdk.track.help.MonitorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts the crash reporter with the manifest's channel; neither upgrade check offers an
 * upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void crashReporterStartsWithTheAppAndOffersNoUpgrade() {
        assertTrue(BugManager.isInited);
        assertEquals("doctor", Bugly.getAppChannel());
        BugManager.checkUpgradeForAuto();
        BugManager.postCrash(new IllegalStateException("test"));
        assertNull(BugManager.getUpgradeInfo());
    }

    @Test
    public void monitorUpdateCheckReportsLatestVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MonitorHelper.checkUpdate(activity, "app", activity.getPackageName() + ".fileProvider", true);
        ShadowLooper.idleMainLooper();
        assertEquals("已经是最新版!", ShadowToast.getTextOfLatestToast());
    }
}
