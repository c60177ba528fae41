/*
 * Checks a set of Android runtime permissions, asks the user for the ones not granted, and reports
 * the outcome through a Delegate. On API 23 and above, checkAndRequestPermissions records each
 * permission's grant state in permissionStates, then requestPermissionsOrExplain either requests
 * the missing ones directly or first shows a dialog when the system suggests a rationale. The
 * activity must forward its onRequestPermissionsResult here; that method updates the same map and
 * either reports success or offers to request again, which can repeat until everything is granted
 * or the user refuses. The constructor's requestCode is used for every request.
 */
package com.welritor.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welritor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsHelper {

    private final int permissionsResId;
    /**
     * Maps each permission from the latest check to whether it is granted; cleared at the start of
     * every check, so it only holds the most recent set.
     */
    private final HashMap<String, Boolean> permissionStates = new HashMap<>();
    private final Delegate delegate;
    private final int requestCode;

    /**
     * Takes the permission names from the R.array.need_permissions string array.
     */
    public PermissionsHelper(int requestCode, Delegate delegate) {
        this(R.array.need_permissions, requestCode, delegate);
    }

    public PermissionsHelper(int permissionsResId, int requestCode, Delegate delegate) {
        this.permissionsResId = permissionsResId;
        this.requestCode = requestCode;
        this.delegate = delegate;
    }

    public void checkPermissions(Activity act) {
        // Below API 23 permissions are granted at install time, so success is reported immediately
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsFromResources(act);
        } else {
            if (delegate != null) {
                delegate.allowAllPermissions();
            }
        }
    }

    public void checkPermissions(Activity act, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions(act, permissions);
        } else {
            if (delegate != null) {
                delegate.allowAllPermissions();
            }
        }
    }

    private void checkPermissionsFromResources(Activity act) {
        checkAndRequestPermissions(act, act.getResources().getStringArray(permissionsResId));
    }

    private void checkAndRequestPermissions(Activity act, String[] permissions) {
        // Clearing first drops permissions left over from an earlier check, so they are not
        // requested again.
        permissionStates.clear();
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                int permissionResult = ContextCompat.checkSelfPermission(act, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    permissionStates.put(permission, false);
                } else {
                    permissionStates.put(permission, true);
                }
            }
            requestMissingPermissions(act);
        } else {
            // A null or empty list counts as everything granted.
            if (delegate != null) {
                delegate.allowAllPermissions();
            }
        }
    }

    private void requestMissingPermissions(final Activity act) {
        String[] missingPermissions = getNoPermissions();
        requestPermissionsOrExplain(act, missingPermissions);
    }

    private void requestPermissionsOrExplain(final Activity act, final String[] missingPermissions) {
        if (missingPermissions != null && missingPermissions.length > 0) {
            boolean shouldShowRequestPermissionRationale = false;
            for (String permission : missingPermissions) {
                // Stops at the first permission that calls for a rationale, since one is enough to
                // show the dialog for the whole set.
                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
                if (shouldShowRequestPermissionRationale) {
                    break;
                }
            }
            if (shouldShowRequestPermissionRationale) {
                AlertDialog dialog = new AlertDialog.Builder(act)
                        .setTitle("权限管理")
                        .setMessage("应用某些权限请求未被同意，您对应用所请求的权限有什么疑问吗？")
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Requests all missing permissions at once; the answer arrives
                                // through the activity's onRequestPermissionsResult, which must
                                // call back into this class.
                                ActivityCompat.requestPermissions(act, missingPermissions, requestCode);
                            }
                        })
                        .setNegativeButton("有疑问", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (delegate != null) {
                                    // The negative button requests nothing and leaves the next
                                    // step to showPermissionHelp.
                                    delegate.showPermissionHelp();
                                }
                            }
                        })
                        .create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(act, missingPermissions, this.requestCode);
            }
        } else {
            if (delegate != null) {
                delegate.allowAllPermissions();
            }
        }
    }

    /**
     * Expects the index-aligned arrays from the activity callback, with grantResults at least as
     * long as permissions. Only names already in permissionStates are updated, and an empty
     * permissions array leaves the map unchanged, so earlier denials still count as missing.
     */
    public void onRequestPermissionsResult(final Activity act, String[] permissions, int[] grantResults) {
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissionStates.containsKey(permissions[i])) {
                    permissionStates.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        String[] missingPermissions = getNoPermissions();
        if (missingPermissions == null || missingPermissions.length <= 0) {
            if (delegate != null) {
                delegate.allowAllPermissions();
            }
        } else {
            // Any remaining denial shows a dialog: the positive button starts another request
            // round, the negative one calls noAllPermission.
            AlertDialog dialog = new AlertDialog.Builder(act)
                    .setTitle("权限管理")
                    .setMessage("应用某些权限请求被拒绝，会影响应用的使用，是否允许重新申请?")
                    .setPositiveButton("申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Goes back through requestPermissionsOrExplain, so the rationale
                            // dialog may appear again before the system prompt.
                            requestMissingPermissions(act);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (delegate != null) {
                                delegate.noAllPermission();
                            }
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * Order follows HashMap iteration, not the input order; when nothing is missing this returns
     * an empty array, never null.
     */
    public String[] getNoPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (Map.Entry<String, Boolean> item : permissionStates.entrySet()) {
            if (!item.getValue()) {
                missingPermissions.add(item.getKey());
            }
        }
        return missingPermissions.toArray(new String[0]);
    }

    /**
     * Receives the outcome: allowAllPermissions when nothing is missing, noAllPermission when the
     * user refuses to request again, and showPermissionHelp from the rationale dialog's negative
     * button.
     */
    public interface Delegate {
        void showPermissionHelp();

        void allowAllPermissions();

        void noAllPermission();
    }
}
