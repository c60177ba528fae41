/*
 * Checks the observer registry reached through both LibNotification and NotificationCenter. An
 * observer gets only the ids it registered for, and a post from the main thread is delivered at
 * once. A post from a worker thread is queued to the main looper and delivered on the main thread,
 * and nothing arrives after removal. The worker posts through NotificationCenter while the
 * observer was added through LibNotification, so both must reach the same registry.
 */
package com.welritor.android.core;


import com.welritor.rhealth.library.core.LibNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void observersGetTheirIdOnTheMainThreadUntilRemoved() throws Exception {
        final List<String> received = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                received.add(id + ":" + args[0] + ":" + Thread.currentThread().getName());
            }
        };
        String main = Thread.currentThread().getName();
        LibNotification.getInstance().addObserver(observer, LibNotification.loginSuccess);
        // No observer is registered for loginOut, so this post must not add to received.
        LibNotification.getInstance().postNotificationName(LibNotification.loginOut, "x");
        LibNotification.getInstance().postNotificationName(LibNotification.loginSuccess, "a");

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(LibNotification.loginSuccess, "b");
            }
        });
        worker.start();
        worker.join();
        // Only "a" has arrived; the worker's post waits in the main looper queue until it is
        // idled.
        assertEquals(1, received.size());
        ShadowLooper.idleMainLooper();
        assertEquals("[" + LibNotification.loginSuccess + ":a:" + main + ", " + LibNotification.loginSuccess + ":b:" + main + "]",
                received.toString());

        LibNotification.getInstance().removeObserver(observer, LibNotification.loginSuccess);
        LibNotification.getInstance().postNotificationName(LibNotification.loginSuccess, "c");
        // Still two entries: the removed observer got nothing for "c".
        assertEquals(2, received.size());
    }
}
