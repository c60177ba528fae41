/*
 * Wraps Bugly crash reporting, logging and in-app upgrade checks behind static methods. init must
 * run first, with a non-null BugConfig and UpdateConfig. It sets the Beta upgrade fields,
 * registers a dialog listener that trims the feature text, and then calls Bugly.init; after that,
 * isInited makes any later init call return at once. The other methods forward to CrashReport,
 * BuglyLog or Beta, adding only small rules: a cap on user data entries, a floor on scene tags and
 * an optional gate before automatic upgrade checks.
 */
package com.welritor.bug;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 基于Bugly的异常记录与升级管理
 * <p>
 * init() 需在 Application 中调用
 */
public class BugManager {

    public static final String TAG = "Bugly";
    /**
     * Set only after Bugly.init returns with a non-null config, so a call with a null config or
     * one that throws leaves it false and a later init can still run; volatile makes the flag
     * visible across threads.
     */
    public static volatile boolean isInited = false;

    public static final void init(Context mContext, BugConfig config, UpdateConfig updateConfig) {
        if (isInited) {
            return;
        }
        if (config != null) {
            Beta.autoInit = true;
            Beta.autoCheckUpgrade = true;
            // 60 * 1000 = 60000 and 3 * 1000 = 3000, one minute and three seconds in milliseconds.
            Beta.upgradeCheckPeriod = 60 * 1000;
            Beta.initDelay = 3 * 1000;
            Beta.largeIconId = updateConfig.largeIconId;
            Beta.smallIconId = updateConfig.smallIconId;
            Beta.defaultBannerId = updateConfig.defaultBannerId;
            // Downloaded upgrade packages go to the shared public Downloads directory.
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Beta.showInterruptedStrategy = false;
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onCreate");
                    // 注：可通过这个回调方式获取布局的控件，如果设置了id，可通过findViewById方式获取，如果设置了tag，可通过findViewWithTag
                    String feature = upgradeInfo.newFeature;
                    // Strips a trailing bracketed suffix from the feature text, e.g. "Fixes
                    // bugs[v2]" becomes "Fixes bugs"; text without a final "]" is left as Beta
                    // shows it.
                    if (!TextUtils.isEmpty(feature) && feature.endsWith("]")) {
                        int bracketIndex = feature.lastIndexOf("[");
                        // A "]" with no "[" before it returns early, so the view keeps its
                        // original text.
                        if (bracketIndex < 0) {
                            return;
                        }
                        feature = feature.substring(0, bracketIndex);
                        // The view is found by tag rather than id, and a missing view is skipped
                        // without error.
                        TextView textView = (TextView) view.findViewWithTag("beta_upgrade_feature");
                        if (textView != null) {
                            textView.setText(feature);
                        }
                    }
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onStart");
                }

                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onResume");
                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onPause");
                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onStop");
                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onDestory");
                }
            };
            // Only these activity classes are added to Beta.canShowUpgradeActs; an empty list adds
            // nothing.
            for (Class<? extends Activity> item : updateConfig.upgradeActivities) {
                Beta.canShowUpgradeActs.add(item);
            }
            /* 设置APP的渠道号和包名*/
            BuglyStrategy buglyStrategy = new BuglyStrategy();
            buglyStrategy.setAppChannel(config.getAppChannel());
            buglyStrategy.setAppPackageName(config.getPackageName());
            CrashReport.CrashHandleCallback callback = config.getCrashHandleCallback();
            if (callback != null) {
                buglyStrategy.setCrashHandleCallback(callback);
            }
            boolean isDebug = config.isEnableDebug();
            CrashReport.setIsDevelopmentDevice(mContext, isDebug);
            // The application context is passed so that an Activity handed in as mContext is not
            // kept by Bugly.
            Bugly.init(mContext.getApplicationContext(), config.getAppId(), isDebug, buglyStrategy);
            isInited = true;
        }
    }

    /**
     * Return true to let the automatic check go ahead, false to skip it.
     */
    public interface Interceptor {
        boolean shouldUpdate(UpgradeInfo info);
    }

    /**
     * 手动更新
     */
    public static void checkUpgrade() {
        Beta.checkUpgrade();
    }

    /**
     * 自动更新
     */
    public static void checkUpgradeForAuto() {
        checkUpgradeForAuto(null);
    }

    /**
     * 自动更新
     *
     * @param interceptor 拦截器，是否需要执行更新操作
     */
    public static void checkUpgradeForAuto(Interceptor interceptor) {
        // A null interceptor always checks; otherwise the interceptor gets whatever getUpgradeInfo
        // returns at that moment, which is read before any new check runs.
        if (interceptor == null || interceptor.shouldUpdate(getUpgradeInfo())) {
            Beta.checkUpgrade(false, false);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return Beta.getUpgradeInfo();
    }

    /**
     * 创建异常记录用户标识
     *
     * @param userId
     */
    public static void createBugUser(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * 创建扩展参数
     *
     * @param context
     * @param key
     * @param value
     */
    public static void createBugUser(Context context, String key, String value) {
        int size = CrashReport.getUserDatasSize(context);
        // Data is added only while fewer than 10 entries exist, so once the count reaches 10 every
        // further call is dropped, even one for a key already stored.
        if (size <= 9) {
            CrashReport.putUserData(context, key, value);
        }
    }

    /**
     * 记录异常信息
     *
     * @param tx
     */
    public static void postCrash(Throwable tx) {
        CrashReport.postCatchedException(tx);
    }

    /**
     * 记录异常信息
     *
     * @param context
     * @param tx
     */
    public static void postCrash(Context context, Throwable tx) {
        // Scene tag 1 is the same value as BuglyUserSceneTag.DEFAULT.
        postCrash(context, 1, tx);
    }

    /**
     * 记录异常信息
     *
     * @param context
     * @param sceneTag
     * @param tx
     */
    public static void postCrash(Context context, int sceneTag, Throwable tx) {
        // Unlike setUserSceneTag, the tag is passed through unchanged, so 0 or negative values
        // reach CrashReport as given.
        CrashReport.setUserSceneTag(context, sceneTag);
        CrashReport.postCatchedException(tx);
    }

    /**
     * 记录异常日志
     *
     * @param tag
     * @param log
     * @param tx
     */
    public static void postBuglyLog(String tag, String log, Throwable tx) {
        BuglyLog.e(tag, log, tx);
    }

    public static void postBuglyLog(String tag, String log) {
        BuglyLog.e(tag, log);
    }

    public static void postBuglyLog(String tag, Throwable tx) {
        // The tag doubles as the log message.
        BuglyLog.e(tag, tag, tx);
    }

    /**
     * 设置场景标签
     *
     * @param context
     * @param sceneTag
     */
    public static void setUserSceneTag(Context context, int sceneTag) {
        // Any tag of zero or below becomes 1, e.g. -3 is sent as 1.
        if (sceneTag <= 0) {
            sceneTag = 1;
        }
        CrashReport.setUserSceneTag(context, sceneTag);
    }

    /**
     * 设置扩展标签
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    /**
     * 输出跟踪日志
     *
     * @param tag
     * @param message
     */
    public static void v(String tag, String message) {
        BuglyLog.v(tag, message);
    }

    /**
     * 保存调试日志
     *
     * @param tag
     * @param message
     */
    public static void d(String tag, String message) {
        BuglyLog.d(tag, message);
    }

    /**
     * 保存普通日志
     *
     * @param tag
     * @param message
     */
    public static void i(String tag, String message) {
        BuglyLog.i(tag, message);
    }

    /**
     * 保存警告日志
     *
     * @param tag
     * @param message
     */
    public static void w(String tag, String message) {
        BuglyLog.w(tag, message);
    }

    /**
     * 保存错误日志
     *
     * @param tag
     * @param message
     */
    public static void e(String tag, String message) {
        BuglyLog.e(tag, message);
    }
}
