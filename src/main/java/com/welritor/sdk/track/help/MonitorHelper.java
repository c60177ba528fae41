/*
 * Wraps PgyCrashManager and PgyUpdateManager: init registers crash reporting, and the checkUpdate
 * methods run an update check. The check first asks for both storage permissions, then registers
 * for update results. When the server's version code is above the running one, it shows an
 * UpdateDialogCell inside an AlertDialog. The shorter checkUpdate overloads pass showNoUpdate
 * false and no Interceptor to the full one. Choosing the confirm button dismisses the dialog and
 * hands the bean's download URL to startDownloadTask.
 */
package com.welritor.sdk.track.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.sdk.track.module.AppUpdateInfo;
import com.welritor.sdk.track.ui.cell.UpdateDialogCell;

import rx.functions.Action1;

public class MonitorHelper {
    /**
     * Registers crash reporting for the given context; unregisterCrash undoes it.
     */
    public static final void init(Context context) {
        PgyCrashManager.register(context);
    }

    public static void unregisterUpdate() {
        PgyUpdateManager.unregister();
    }

    public static void unregisterCrash() {
        PgyCrashManager.unregister();
    }

    /**
     * Silent variant: no toast when already up to date, and no interceptor.
     */
    public static void checkUpdate(Activity activity, String appName, String providerPath) {
        checkUpdate(activity, appName, providerPath, false);
    }

    public static void checkUpdate(Activity activity, final String appName, final String providerPath, boolean showNoUpdate) {
        checkUpdate(activity, appName, providerPath, showNoUpdate, null);
    }

    /**
     * Nothing else happens until both storage permissions are granted; a refusal ends the check
     * without any message.
     */
    public static void checkUpdate(final Activity context, final String appName, final String providerPath, final boolean showNoUpdate, final Interceptor interceptor) {
        Log.e("providerPath", providerPath);
        RxPermissions.getInstance(context).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    PgyUpdateManager.register(context, providerPath,
                            new UpdateManagerListener() {
                                @Override
                                public void onUpdateAvailable(String result) {
                                    // The raw result is parsed into an AppBean, and a null bean
                                    // ends the check with nothing shown.
                                    final AppBean appBean = getAppBeanFromString(result);
                                    if (appBean != null) {
                                        // Stays -1 when the version code is not a number, so the
                                        // comparison below can then pass only if the current
                                        // version is below -1.
                                        int versionCode = -1;
                                        try {
                                            versionCode = Integer.parseInt(appBean.getVersionCode());
                                        } catch (NumberFormatException ignored) {
                                        }
                                        // Without an interceptor the update always proceeds. An
                                        // interceptor receives the parsed code, name and full
                                        // note, including any trailing targeting block, and
                                        // returning false skips the dialog.
                                        boolean shouldUpdate = interceptor != null ? interceptor.shouldUpdate(new AppUpdateInfo(versionCode, appBean.getVersionName(), appBean.getReleaseNote())) : true;
                                        if (shouldUpdate) {
                                            int currVersion = ApplicationLoader.getAppVersion();
                                            Log.e("result", result + "******currVersion:" + currVersion);
                                            // Example: server code 12 against running version 11
                                            // shows the dialog. A server code of 11 or lower shows
                                            // nothing, and the no-update toast does not appear on
                                            // this path.
                                            if (versionCode > currVersion) {
                                                // 有新版本
                                                String releaseNote = appBean.getReleaseNote();
                                                // A trailing "[...]" block is cut from the note the
                                                // user sees, so "Fixes[5;g1]" becomes "Fixes".
                                                // AppUpdateInfo parses that same block.
                                                if (!TextUtils.isEmpty(releaseNote) && releaseNote.endsWith("]") && releaseNote.contains("[")) {
                                                    releaseNote = releaseNote.substring(0, releaseNote.lastIndexOf("["));
                                                }

                                                StringBuilder updateInfo = new StringBuilder();
                                                updateInfo.append("版本：").append(appBean.getVersionName()).append("\n\n");
                                                // An empty note, including one emptied by the cut
                                                // above such as "[5;g1]", gets the placeholder text.
                                                updateInfo.append("更新说明：").append("\n\n").append(TextUtils.isEmpty(releaseNote) ? "暂无更新说明" : releaseNote);

                                                // The dialog is already showing when the cell's
                                                // title, text and listener are filled in below.
                                                UpdateDialogCell cell = new UpdateDialogCell(context);
                                                final AlertDialog dialog = new AlertDialog.Builder(context)
                                                        .setView(cell)
                                                        .show();
                                                // Only touches outside are blocked; cancelable is
                                                // left as it is, so the back key can still close the
                                                // dialog.
                                                dialog.setCanceledOnTouchOutside(false);


                                                cell.setTitle(appName)
                                                        .setInfo(updateInfo)
                                                        .setBtn("下次再说", "立即更新", new UpdateDialogCell.OnBtnClickListener() {
                                                            @Override
                                                            public void onCancel() {
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDone() {
                                                                dialog.dismiss();
                                                                // Dismisses first, then starts the download from the
                                                                // bean's URL.
                                                                startDownloadTask(context, appBean.getDownloadURL());
                                                            }
                                                        });


                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNoUpdateAvailable() {
                                    // The toast appears only for checks started with showNoUpdate
                                    // true.
                                    if (showNoUpdate) {
                                        Toast.makeText(context, "已经是最新版!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Same flow as the full checkUpdate, but with no interceptor, the release note shown untrimmed
     * and no message when no update exists.
     */
    public static void checkUpdated(final Activity context, final String appName, final String providerPath, final boolean showNoUpdate) {
        Log.e("providerPath", providerPath);
        RxPermissions.getInstance(context).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    PgyUpdateManager.register(context, providerPath,
                            new UpdateManagerListener() {
                                @Override
                                public void onUpdateAvailable(String result) {
                                    final AppBean appBean = getAppBeanFromString(result);
                                    if (appBean != null) {
                                        // Starts at 0 here rather than -1, so a code that is not a
                                        // number is compared as 0.
                                        int versionCode = 0;
                                        try {
                                            versionCode = Integer.parseInt(appBean.getVersionCode());
                                        } catch (NumberFormatException ignored) {
                                        }

                                        int currVersion = ApplicationLoader.getAppVersion();
                                        Log.e("result", result + "******currVersion:" + currVersion);
                                        if (versionCode > currVersion) {
                                            // 有新版本

                                            StringBuilder updateInfo = new StringBuilder();
                                            updateInfo.append("版本：").append(appBean.getVersionName()).append("\n\n");
                                            // The whole note is shown, including any trailing
                                            // "[...]" block.
                                            updateInfo.append("更新说明：").append("\n\n").append(TextUtils.isEmpty(appBean.getReleaseNote()) ? "暂无更新说明" : appBean.getReleaseNote());

                                            UpdateDialogCell cell = new UpdateDialogCell(context);
                                            final AlertDialog dialog = new AlertDialog.Builder(context)
                                                    .setView(cell)
                                                    .show();
                                            dialog.setCanceledOnTouchOutside(false);


                                            cell.setTitle(appName)
                                                    .setInfo(updateInfo)
                                                    .setBtn("下次再说", "立即更新", new UpdateDialogCell.OnBtnClickListener() {
                                                        @Override
                                                        public void onCancel() {
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onDone() {
                                                            dialog.dismiss();
                                                            startDownloadTask(context, appBean.getDownloadURL());
                                                        }
                                                    });
                                        }
                                    }
                                }

                                @Override
                                public void onNoUpdateAvailable() {
                                }
                            });
                }
            }
        });

    }

    public interface onClickListener {
        void onCancel();

        void onDone();
    }

    /**
     * Called after the bean is parsed and before the version comparison; returning false ends the
     * check with nothing shown.
     */
    public interface Interceptor {

        boolean shouldUpdate(AppUpdateInfo info);
    }
}
