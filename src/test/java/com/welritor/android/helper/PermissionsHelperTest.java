/*
 * Walks PermissionsHelper through one request. With CAMERA already granted, checkPermissions asks
 * only for the listed permissions still missing, under the helper's request code of 7. No delegate
 * method is called while the request is open. Once every asked permission comes back granted, the
 * helper reports allowAllPermissions.
 */
package com.welritor.android.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperTest {

    /**
     * Each delegate method appends a tag, so the final string shows which methods ran, how often
     * and in what order.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void asksForTheMissingListedPermissionsAndReportsAllAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsHelper helper = new PermissionsHelper(7, new PermissionsHelper.Delegate() {
            @Override
            public void showPermissionHelp() {
                calls.append("help;");
            }

            @Override
            public void allowAllPermissions() {
                calls.append("allowed;");
            }

            @Override
            public void noAllPermission() {
                calls.append("refused;");
            }
        });
        helper.checkPermissions(activity);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
        // Permissions already granted are left out of the request.
        assertTrue(!asked.contains(Manifest.permission.CAMERA));
        // Empty while the request is pending: no help, allowed or refused call yet.
        assertEquals("", calls.toString());

        // One result per requested permission, all granted, shaped like the arrays a real result
        // callback delivers.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        helper.onRequestPermissionsResult(activity, request.requestedPermissions, results);
        assertEquals("allowed;", calls.toString());
    }
}
