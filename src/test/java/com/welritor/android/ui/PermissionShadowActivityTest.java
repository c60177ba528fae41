/*
 * Checks the path from RxPermissions to PermissionShadowActivity: the request starts that
 * activity, the activity asks the system for the missing permissions with code 42, and its result
 * is passed back to the subscriber before the activity finishes.
 */
package com.welritor.android.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.ui.activity.PermissionShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionShadowActivityTest {

    @Test
    public void asksForTheMissingPermissionsAndHandsTheAnswerBack() {
        Application application = RuntimeEnvironment.getApplication();
        final List<Boolean> results = new ArrayList<>();
        RxPermissions.getInstance(application).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                results.add(granted);
            }
        });
        // A permission not yet granted causes an activity start, aimed at
        // PermissionShadowActivity.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(PermissionShadowActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from the captured intent runs its setup, which makes the
        // permission request.
        PermissionShadowActivity activity = Robolectric.buildActivity(PermissionShadowActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must be 42, the code the result is later delivered with.
        assertEquals(42, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // A denied permission is passed back as false.
        activity.onRequestPermissionsResult(42, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
        // The activity finishes once it has handed the answer back.
        assertTrue(activity.isFinishing());
    }
}
