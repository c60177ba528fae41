/*
 * Keeps one process-wide holder for the chat-room user's own id, and drives start-up and login of
 * the Tencent IM SDK. postChatRoomSelfUserId stores the id and announces the change on the RxBus.
 * getChatRoomLoginState reports logged in only while that stored id is non-empty. onProcessIMSDK
 * starts the SDK on an IO thread using the config's appID, then logs in on the main thread with
 * the config's userID and userSign, reporting through the caller's TIMCallBack.
 */
package com.welritor.multiroom.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.multiroom.account.UserVideoSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.timchat.event.StatusEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IMControlHelper {

    /**
     * Volatile so that double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile IMControlHelper Instance = null;

    /**
     * Starts empty, so the login state reads false until an id is posted; volatile so that reads
     * on other threads see the latest write.
     */
    private volatile String chatRoomUserSelfId = "";

    private IMControlHelper() {
    }

    public static IMControlHelper getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        IMControlHelper localInstance = Instance;
        if (localInstance == null) {
            synchronized (IMControlHelper.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new IMControlHelper();
                }
            }
        }
        return localInstance;
    }

    public void postChatRoomSelfUserId(String userId) {
        chatRoomUserSelfId = userId;
        // Posts StatusEvent(-1) on every call, even when the id is unchanged or empty, so
        // subscribers re-read the state after the store.
        RxBus.getDefault().post(new StatusEvent(-1));
    }

    /**
     * Returns the raw stored id, the same value getChatRoomLoginState tests, or "" before any
     * post.
     */
    public String getCloudMsgServerState() {
        return chatRoomUserSelfId;
    }

    public boolean getChatRoomLoginState() {
        // TextUtils.isEmpty treats both null and "" as logged out.
        return !TextUtils.isEmpty(chatRoomUserSelfId);
    }

    public boolean isInitSdk(int sdkAppID) {
        TIMSdkConfig config = new TIMSdkConfig(sdkAppID);
        boolean isInit = TIMManager.getInstance().init(ApplicationLoader.applicationContext, config);
        return isInit;
    }

    public void onProcessIMSDK(final Context context, UserVideoSession.IMVideoConfig config, final TIMCallBack callBack) {
        RxObservable.just(config)
                .observeOn(Schedulers.io())
                .map(new Func1<UserVideoSession.IMVideoConfig, UserVideoSession.IMVideoConfig>() {

                    @Override
                    public UserVideoSession.IMVideoConfig call(UserVideoSession.IMVideoConfig config) {
                        // An appID of 0 counts as absent, so the SDK is not started and null goes
                        // downstream.
                        if (config.appID != 0) {
                            InitBusiness.start(context, 0, config.appID);
                            return config;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserVideoSession.IMVideoConfig>() {
                    @Override
                    public void call(UserVideoSession.IMVideoConfig result) {
                        if (result == null) {
                            // A null from the map step is turned into an exception here, so login
                            // is never attempted.
                            throw new NullPointerException("im sdk init error");
                        }
                        Log.e("IM SDK INIT", "result=>" + result);
                        if (result != null) {
                            loginTx(result.userID, result.userSign, callBack);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("IM SDK INIT", throwable.getMessage());
                    }
                });
    }

    /**
     * Skips login when either credential is null, and in that case callBack gets no call.
     */
    private void loginTx(final String userID, String userSign, TIMCallBack callBack) {
        if (userID != null && userSign != null) {
            TIMManager.getInstance().login(userID, userSign, callBack);
        }
    }


    public interface LoginCallBack {
        void onSuccess();

        void onError();
    }

}
