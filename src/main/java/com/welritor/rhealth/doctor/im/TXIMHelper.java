/*
 * Wraps the Tencent IM session in one lazily built, process-wide instance. initIMConfig adds
 * status and connection listeners to a user config, lets the friendship, group and message event
 * holders hook into it, installs it and logs in. logout ends the session and clears the cached
 * friendship, group and message data.
 */
package com.welritor.rhealth.doctor.im;

import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.ApplicationLoader;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;

public class TXIMHelper {
    private static final String TAG = "TXIMHelper";
    /**
     * volatile lets the unlocked read in getInstance see a fully built object without taking the
     * lock on every call.
     */
    private volatile static TXIMHelper Instance;

    public static TXIMHelper getInstance() {
        // The null check is repeated inside the lock, so two threads that both pass the first
        // check still build only one instance.
        TXIMHelper localInstance = Instance;
        if (localInstance == null) {
            synchronized (TXIMHelper.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new TXIMHelper();
                }
            }
        }
        return localInstance;
    }


    private TXIMHelper() {

    }

    public void initIMConfig(String uid, String passportForIM, final TIMCallBack callBack) {
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            // Fires when the account is forced offline: a toast is shown, local video sessions are
            // cleared, then the app-level sign-out is requested.
            @Override
            public void onForceOffline() {
                Log.d(TAG, "receive force offline message");
                ToastCell.toast(ApplicationLoader.applicationContext, "账号在其他设备登录！");
                UserVideoSession.getInstance().clearSessions();
                UserConfig.needLoginOut();
            }

            @Override
            public void onUserSigExpired() {
            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i(TAG, "onDisconnected" + code);
                TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i(TAG, "onWifiNeedAuth");
            }
        });

        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);

        // The config, with every listener added, reaches the manager before loginIm, so the
        // listeners are in place for the session the login starts.
        TIMManager.getInstance().setUserConfig(userConfig);
        LoginBusiness.loginIm(uid, passportForIM, callBack);
    }

    public void logout() {
        // The callback only logs failures; the caches below are cleared at once without waiting
        // for it, so they are emptied even if the IM logout fails.
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                Log.d("TM_LOGOUT", "logout failed. code: " + code + " errmsg: " + desc);
            }
        });

        //清除用户在内存中的信息
        FriendshipInfo.getInstance().clear();
        GroupInfo.getInstance().clear();
        MessageEvent.getInstance().clear();
    }
}
