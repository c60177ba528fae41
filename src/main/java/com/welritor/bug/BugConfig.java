/*
 * Immutable set of the four values given to the constructor, read back through getters.
 * getCrashHandleCallback is the only point a subclass can override.
 */
package com.welritor.bug;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 初始化参数：应用 id、渠道、包名与调试开关
 */
public class BugConfig {
    private final String appId;
    private final String appChannel;
    private final String packageName;
    private final boolean enableDebug;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public BugConfig(String appId, String appChannel, String packageName, boolean enableDebug) {
        this.appId = appId;
        this.appChannel = appChannel;
        this.packageName = packageName;
        this.enableDebug = enableDebug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    /**
     * 默认不附加崩溃回调，需要时由子类返回
     */
    public CrashReport.CrashHandleCallback getCrashHandleCallback() {
        // The base value is constant, so every call on a base instance gives the same result.
        return null;
    }
}
