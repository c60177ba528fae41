/*
 * Grants runtime permissions through an Observable: permissions already granted resolve at once,
 * and the rest each get a PublishSubject kept in a shared map. One launch of
 * PermissionShadowActivity asks for all newly pending permissions together. The activity must pass
 * the system's answer to onRequestPermissionsResult, which removes each subject, emits its result
 * and completes it. A second request for a permission that is still pending joins the existing
 * subject instead of launching the activity again.
 */
package com.welritor.android.rx.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.welritor.android.ui.activity.PermissionShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: permissions not yet granted are asked for through
 * PermissionShadowActivity, which hands the answer back to onRequestPermissionsResult.
 */
public class RxPermissions {

    private static RxPermissions instance;

    /**
     * Replaced on every getInstance call; it is always an application context, which outlives any
     * single screen.
     */
    private Context context;
    /**
     * Pending requests by permission name; an entry exists from the first request until its result
     * arrives.
     */
    private final HashMap<String, PublishSubject<Boolean>> subjects = new HashMap<>();

    /**
     * The one instance, working through the application context of the latest caller.
     */
    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Emits true once if every permission is granted, false if any is refused.
     */
    public Observable<Boolean> request(String... permissions) {
        List<Observable<Boolean>> results = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        synchronized (subjects) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    results.add(Observable.just(true));
                    continue;
                }
                PublishSubject<Boolean> subject = subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    subjects.put(permission, subject);
                    // Only permissions with no pending subject go to the activity; a repeated
                    // permission waits on the subject already in the map.
                    unrequested.add(permission);
                }
                results.add(subject);
            }
        }
        if (!unrequested.isEmpty()) {
            Intent intent = new Intent(context, PermissionShadowActivity.class);
            intent.putExtra("permissions", unrequested.toArray(new String[0]));
            // NEW_TASK is required because the context is the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // all emits once: true when every source completed with true, false at the first false.
        // For example, one granted and one refused permission emit false. It waits until each
        // pending subject completes.
        return Observable.merge(results).all(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean granted) {
                return granted;
            }
        });
    }

    private boolean isGranted(String permission) {
        // Below Android M, permissions are granted at install, so no check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are matched by permission name; requestCode is not consulted.
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject;
            synchronized (subjects) {
                // Removing before emitting means a request made after this point opens a fresh
                // subject.
                subject = subjects.remove(permissions[i]);
            }
            if (subject != null) {
                // A missing grant result counts as refused, so an empty grantResults makes every
                // permission false.
                subject.onNext(i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                // Completing the subject lets all() in request finish.
                subject.onCompleted();
            }
        }
    }
}
