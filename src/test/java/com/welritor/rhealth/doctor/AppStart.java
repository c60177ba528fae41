/*
 * Runs the launch sequence in one method. It resolves the launcher activity through the package
 * manager, then builds and sets up each activity in turn. For each one it pumps the main looper,
 * prints its visible text, and follows whichever activity it starts next, for at most five
 * screens. The server, both system properties and the granted permissions must be in place before
 * the first activity is built. At the end the last screen's decor view is drawn into a bitmap and
 * written as a PNG, and the server is stopped.
 */
package com.welritor.rhealth.doctor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.FacadeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does (README, Start): the stub server first (on a free port, which
 * the setting facade.url points the app at), then Robolectric creates the manifest's Application,
 * and this opens the launcher activity and each screen it goes on to start, prints what every screen
 * shows and saves the last one as target/screenshot.png. Not a test: run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server picks a free port, so its URL has to be read back from it rather than built
        // by hand.
        FacadeServer server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        // the update check reads the server's latest release
        System.setProperty("update.url", server.getUrl() + "release");
        // the person at the device allows what the start asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first matching launcher activity is used; an empty result would make get(0) throw.
        Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = null;
        // The walk stops after five screens or as soon as no further activity was started, so a
        // chain of redirects cannot loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Sixty rounds of 100 ms give each screen about six seconds for posted work and server
            // replies to finish.
            for (int k = 0; k < 60; k++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // Starts made through the activity are recorded on its shadow, and those made through
            // the application context on the application's shadow, so both are checked.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component names no class to build, so the walk ends there.
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        View root = activity.getWindow().getDecorView();
        // Width and height are clamped to at least 1, since a bitmap cannot be created with a zero
        // size when the view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first, skipping any view that is not VISIBLE along with its children.
     * For a TextView it prints the text or, when that is empty, the hint in brackets. The indent
     * is passed on unchanged, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
