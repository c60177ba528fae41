/*
 * Runs the system runtime-permission request for RxPermissions. Permission names arrive in the
 * "permissions" extra and are requested with code 42. The result is forwarded to the RxPermissions
 * instance, then the activity finishes itself.
 */
package com.welritor.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welritor.android.rx.permissions.RxPermissions;

/**
 * Android6.0动态授权页面
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionShadowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, so a restored activity does not open a second request while
        // the first one's result is still pending.
        if (savedInstanceState == null) {
            requestPermissionsFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles another request that arrives while this activity is already running.
        requestPermissionsFromIntent(intent);
    }

    private void requestPermissionsFromIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        RxPermissions.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
