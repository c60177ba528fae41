/*
 * Records every activity from creation to destruction through lifecycle callbacks, so exit can
 * finish all of them at once. Only the created and destroyed events matter; the other callbacks
 * are empty.
 */
package com.welritor.rhealth.doctor.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (registered by AppApplication) so exit() can close them all.
 */
public class ActivityController implements Application.ActivityLifecycleCallbacks {
    private static final ActivityController Instance = new ActivityController();

    /**
     * A plain ArrayList with no locking. Lifecycle callbacks arrive on the main thread, so exit
     * should be called there too.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityController getInstance() {
        return Instance;
    }

    public void exit() {
        // Iterates a copy so changes to the list cannot break the loop. Destroyed callbacks that
        // arrive after clear find nothing to remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
