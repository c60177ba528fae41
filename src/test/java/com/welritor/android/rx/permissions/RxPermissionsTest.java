package com.welritor.android.rx.permissions;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welritor.android.ui.activity.PermissionShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

    private final List<Boolean> answers = new ArrayList<>();
    private final Action1<Boolean> collect = new Action1<Boolean>() {
        @Override
        public void call(Boolean granted) {
            answers.add(granted);
        }
    };

    @Test
    public void shadowActivityAsksAndAnswerComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RxPermissions.getInstance(app).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(collect);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionShadowActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PermissionShadowActivity activity = Robolectric.buildActivity(PermissionShadowActivity.class, intent).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(42, request.requestCode);
        assertTrue(answers.isEmpty());

        activity.onRequestPermissionsResult(42, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionGivesFalseAndGrantedOnesNeedNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        RxPermissions.getInstance(app).request(Manifest.permission.RECORD_AUDIO).subscribe(collect);
        RxPermissions.getInstance(app).onRequestPermissionsResult(42, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, answers.get(0));

        shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RxPermissions.getInstance(app).request(Manifest.permission.RECORD_AUDIO).subscribe(collect);
        assertEquals(Boolean.TRUE, answers.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
