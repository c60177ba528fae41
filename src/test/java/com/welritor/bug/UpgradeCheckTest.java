/*
 * Each update test builds a plain Activity with storage permissions and points
 * MonitorHelper.checkUpdate at a FacadeServer seeded from a folder through system properties. The
 * interceptor records the offered release, and the test then walks the latest dialog's TextViews
 * depth first. In that walk, index 1 is the release text and index 3 is the update button.
 */
package com.welritor.bug;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bugly.Bugly;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.sdk.track.help.MonitorHelper;
import com.welritor.sdk.track.module.AppUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.FacadeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts the crash reporter with the manifest's channel, which offers no upgrade; the update
 * check offers the stub server's latest release only when it is newer than the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void crashReporterStartsWithTheAppAndOffersNoUpgrade() {
        // Nothing here initialises BugManager, so these checks rely on the state set up when the
        // application starts.
        assertTrue(BugManager.isInited);
        assertEquals("doctor", Bugly.getAppChannel());
        // Neither call may throw, and no upgrade info is held afterwards.
        BugManager.checkUpgradeForAuto();
        BugManager.postCrash(new IllegalStateException("test"));
        assertNull(BugManager.getUpgradeInfo());
    }

    @Test
    public void monitorUpdateCheckOffersOnlyANewerRelease() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // without the setting update.url no release is read
        MonitorHelper.checkUpdate(activity, "app", activity.getPackageName() + ".fileProvider", true);
        // The toast is posted to the main looper, so it exists only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("已经是最新版!", ShadowToast.getTextOfLatestToast());
        // the shipped release is the app's own version
        assertNull(checkUpdate(activity, new File("stubs/server/data")));
        File seed = Files.createTempDirectory("seed").toFile();
        // A release with versionCode 2 is written to a fresh temp folder, and the assertions show
        // it is offered as newer than the app.
        Files.write(new File(seed, "release.json").toPath(), ("{\"versionCode\": 2, \"versionName\": \"1.1\", "
                + "\"releaseNote\": \"修复了若干问题\", \"downloadURL\": \"http://127.0.0.1/doctor-1.1.apk\"}").getBytes(StandardCharsets.UTF_8));
        AlertDialog dialog = checkUpdate(activity, seed);
        List<TextView> labels = labels(shadowOf(dialog).getView(), new ArrayList<TextView>());
        // The label text is the version line, a blank line, the notes heading, a blank line and
        // then the release note.
        assertEquals("版本：1.1\n\n更新说明：\n\n修复了若干问题", labels.get(1).getText().toString());
        assertEquals("立即更新", labels.get(3).getText().toString());
        // Clicking the update button dismisses the dialog and starts an activity whose data is the
        // download URL.
        labels.get(3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1/doctor-1.1.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void releaseNoteWithBracketsOfItsOwnIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A lone closing bracket is kept, while a trailing bracketed section such as "[血压;单位]" is
        // dropped from the shown note.
        assertEquals("版本：1.1\n\n更新说明：\n\n修复了若干问题]", releaseNoteShown(activity, "修复了若干问题]"));
        assertEquals("版本：1.1\n\n更新说明：\n\n修复了若干问题", releaseNoteShown(activity, "修复了若干问题[血压;单位]"));
    }

    private static String releaseNoteShown(Activity activity, String releaseNote) throws Exception {
        File seed = Files.createTempDirectory("seed").toFile();
        Files.write(new File(seed, "release.json").toPath(), ("{\"versionCode\": 2, \"versionName\": \"1.1\", "
                + "\"releaseNote\": \"" + releaseNote + "\", \"downloadURL\": \"http://127.0.0.1/doctor-1.1.apk\"}").getBytes(StandardCharsets.UTF_8));
        AlertDialog dialog = checkUpdate(activity, seed);
        return labels(shadowOf(dialog).getView(), new ArrayList<TextView>()).get(1).getText().toString();
    }

    /** Runs the update check against a stub server on the seed folder; the dialog it shows, or null. */
    private static AlertDialog checkUpdate(Activity activity, File seed) throws Exception {
        // Both properties are set only for this check and cleared at the end, because the test
        // above relies on update.url being absent.
        System.setProperty("facade.seed", seed.getPath());
        // Port 0 lets the server take any free port, and getUrl reports the one it actually uses.
        FacadeServer server = new FacadeServer(0, null);
        System.setProperty("update.url", server.getUrl() + "release");
        final AppUpdateInfo[] offered = new AppUpdateInfo[1];
        MonitorHelper.checkUpdate(activity, "app", activity.getPackageName() + ".fileProvider", true, new MonitorHelper.Interceptor() {
            @Override
            public boolean shouldUpdate(AppUpdateInfo info) {
                offered[0] = info;
                // Returning true lets the dialog be shown once the offer has been recorded.
                return true;
            }
        });
        // Waits for the interceptor to record an offer before the server is stopped.
        StubServerRule.waitFor(new Callable<AppUpdateInfo>() {
            @Override
            public AppUpdateInfo call() {
                return offered[0];
            }
        });
        server.stop();
        System.clearProperty("update.url");
        System.clearProperty("facade.seed");
        // Returns the latest dialog shown, or null when none was shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pre-order walk: a view is added before its children, so indexes follow the layout's nesting
     * order.
     */
    private static List<TextView> labels(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            labels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
