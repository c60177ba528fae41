/*
 * Checks that RxPermissions starts a request activity only for permissions not yet granted and
 * emits once when the result comes back through onRequestPermissionsResult. A request whose
 * permissions are all granted emits true at once without starting an activity.
 */
package com.welritor.android.rx.permissions;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void onlyMissingPermissionsAreAskedForAndGrantedOnesNeedNoScreen() {
        final List<Boolean> answers = new ArrayList<>();
        Action1<Boolean> collect = new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                answers.add(granted);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // READ_EXTERNAL_STORAGE is granted beforehand, so only CAMERA should be requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RxPermissions.getInstance(app).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(collect);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, intent.getStringArrayExtra("permissions"));
        // The request starts from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Nothing is emitted until the permission result is delivered.
        assertTrue(answers.isEmpty());
        // Delivers the result through the singleton with request code 42, the same code the shadow
        // activity uses.
        RxPermissions.getInstance(app).onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One combined answer is emitted for the whole request, not one per permission.
        assertEquals("[true]", answers.toString());

        RxPermissions.getInstance(app).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(collect);
        assertEquals("[true, true]", answers.toString());
        // All permissions granted, so no further activity may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
