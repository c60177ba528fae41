/*
 * Starts each service directly through Robolectric's service controller and inspects what it
 * leaves behind: the notification the notice service puts in the foreground, and the activity the
 * restart service launches. Neither test needs the server or a login.
 */
package com.welritor.rhealth.doctor;

import android.app.Notification;
import android.content.Intent;

import com.welritor.rhealth.doctor.ui.activity.IntroActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;
import com.welritor.rhealth.doctor.ui.service.NotificationService;
import com.welritor.rhealth.doctor.ui.service.RestartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background-notice service posts a notification that opens home; the restart service opens
 * the app again from its launcher in a fresh task.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void notificationOpensHome() {
        // startCommand(0, 1) follows create with one start that has no flags and start id 1.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The saved intent is the one the notification's PendingIntent fires when tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void restartOpensLauncherInNewTask() {
        Robolectric.buildService(RestartService.class).create().startCommand(0, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the launch intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
