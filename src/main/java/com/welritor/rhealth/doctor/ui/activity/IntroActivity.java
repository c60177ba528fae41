/*
 * Startup screen that gets the app ready and then hands off to login or the home screen. In
 * onCreate it asks for storage access for the update check, clears notifications, goes fullscreen
 * and checks the phone-state and storage permissions. Once those are granted, directly or through
 * onRequestPermissionsResult, getIMConfig fetches the IM app id from the server. initIMSdk then
 * starts the IM SDK with that id and either calls loadData or launches the login screen. loadData
 * checks that the server can be reached, syncs contacts and contact groups, logs into IM and opens
 * the home screen, and onActivityResult re-enters this flow after login.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bug.BugManager;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.helper.UIOpenHelper;
import com.welritor.rhealth.doctor.im.TXIMHelper;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.sdk.track.help.MonitorHelper;
import com.welritor.rhealth.library.ui.base.DarkActionBarActivity;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.SplashPresenter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The screen finishes itself after opening the home screen, or when the user refuses a required
 * permission.
 */
public class IntroActivity extends DarkActionBarActivity {
    private ImageView logoImg;
    private View nextBtn;
    private ProgressBar progressBar;
    private static final String TAG = "IntroActivity";
    SplashPresenter presenter;
    /**
     * Used as the request code when launching the login screen, but onActivityResult does not
     * branch on request codes.
     */
    private int LOGIN_RESULT_CODE = 100;
    private int GOOGLE_PLAY_RESULT_CODE = 200;
    /**
     * Request code for the runtime permission request in onCreate, matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Stays zero until getIMConfig copies APPID from the server reply into it; initIMSdk reads it,
     * so it must run only after that reply.
     */
    private int tencentAppKey;
    /**
     * Filled from CONTENTTYPE in the same getIMConfig reply.
     */
    private int accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        init();
        // This storage request runs separately from the permission check further down; the update
        // check runs only if access is granted, and its provider authority is built from the
        // package name.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    MonitorHelper.checkUpdate(IntroActivity.this, getString(R.string.app_name), IntroActivity.this.getPackageName() + ".fileProvider");
                }
            }
        });
        BugManager.checkUpgradeForAuto();
        UserConfig.getInstance().loadConfig();
        UserConfig.isClientLogined();
        clearNotification();
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        List<String> list = new ArrayList<>();
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so startup goes straight to getIMConfig.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // With nothing missing, startup goes on at once; otherwise it resumes in
            // onRequestPermissionsResult once the user answers.
            if (list.size() == 0) {
                getIMConfig();
            } else {
                // The array is sized to the list, so toArray fills it in place instead of
                // allocating another.
                String[] permissions = new String[list.size()];
                requestPermissions(list.toArray(permissions), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            getIMConfig();
        }
    }

    /**
     * Shows the next button, and a tap opens the login screen with request code 0, whose result
     * arrives in onActivityResult.
     */
    private void login() {
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroActivity.this, LoginNewActivity.class);
                startActivityForResult(intent, 0);
            }
        });

    }

    private void init() {
        logoImg = (ImageView) findViewById(R.id.logoImageView);
        nextBtn = findViewById(R.id.next);
        // INVISIBLE keeps the button's layout space while it is hidden; getIMConfig reveals it as
        // a retry button on failure.
        nextBtn.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }


    private void initIMSdk() {
        // Mode 0 is MODE_PRIVATE, so only this app can read these preferences.
        SharedPreferences shareData = getSharedPreferences("data", 0);
        //从共享存储中获取日志级别
        final int logLevel = shareData.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        // The SDK has to start before loadData, because loadData goes on to log into IM.
        InitBusiness.start(getApplicationContext(), logLevel, tencentAppKey);
        if (UserConfig.isClientLogined()) {
            loadData();
        } else {
            // The login result comes back through onActivityResult, which then calls loadData or
            // opens the home screen.
            startActivityForResult(new Intent(getApplicationContext(), LoginNewActivity.class), LOGIN_RESULT_CODE);
        }
    }

    private void loadData() {
        // Reachability probe that runs on the io scheduler: it opens and at once closes a stream
        // to the facade URL, and any IOException yields false. The result is handled on the main
        // thread.
        RxObservable.just().observeOn(Schedulers.io()).map(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] objects) {
                try {
                    URL ur = new URL(FacadeConfig.getUrl());
                    InputStream in = ur.openStream();
                    in.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean objects) {

                // Contacts load first and contact groups second; the IM login and home screen
                // follow, even when the group request reports an error.
                if (objects) {
                    long currentTimeMillis = System.currentTimeMillis();
                    RequestManager.getAllContacts(IntroActivity.this, new RequestManager.RequestDelegate<List<ContactEntity>>() {
                        @Override
                        public void run(List<ContactEntity> contactEntities, RequestManager.RequestError requestError) {
                            if (requestError == null) {
                                RequestManager.getContactGroup(IntroActivity.this, new RequestManager.RequestDelegate<List<ContactGroupEntity>>() {
                                    @Override
                                    public void run(List<ContactGroupEntity> contactGroupEntities, RequestManager.RequestError requestError) {
                                        loginTx();
                                        UIOpenHelper.openHomeActivity(IntroActivity.this);
                                        finish();
                                    }
                                });
                            } else {
                                // If the contact request fails, the group request and the IM login
                                // are skipped and the home screen opens directly.
                                UIOpenHelper.openHomeActivity(IntroActivity.this);
                                finish();
                            }
                        }
                    });
                } else {
                    // With the server unreachable, a toast and a spinner are shown, and after a
                    // 1000 ms delay the home screen opens anyway.
                    Toast.makeText(getApplicationContext(), "同步数据失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.VISIBLE);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            UIOpenHelper.openHomeActivity(IntroActivity.this);
                            finish();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 验证环信是否注册过
     */
    private void checkHX() {
        // The next button is removed from layout and replaced by the spinner while registration
        // and login run.
        nextBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final UserMode userMode = UserController.getInstance().loadUser();
        // A flag other than 1 means the account is not registered yet, so registration runs first;
        // if registration fails, startup falls back to loadData.
        if (userMode.getIfRegHx() != 1) {
            RequestManager.regHxAccount(requestGuid,
                    userMode.getPhone(),
                    new RequestManager.RequestDelegate<String>() {
                        @Override
                        public void run(String s, RequestManager.RequestError requestError) {
                            if (requestError == null) {
                                loginHX(userMode.getGuid(), userMode.getHxPwd());
                            } else {
                                loadData();
                            }
                        }
                    });
        } else {
            loginHX(userMode.getGuid(), userMode.getHxPwd());
        }
    }

    private void loginHX(String username, String pwd) {
        final long s = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result returns here, whatever the request code or result code. A logged-in user
        // goes on to loadData, which opens the home screen and finishes when it completes;
        // otherwise the home screen opens directly.
        if (UserConfig.isClientLogined()) {
            loadData();
        } else {
            UIOpenHelper.openHomeActivity(IntroActivity.this);
            finish();
        }
    }

    /**
     * Returns true when a running process has this pid and a name equal to the package name, which
     * is the default name of the app's main process. If the list has no such entry, it returns
     * false.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted; the next line clears the ones
        // shown through Mi push.
        notificationManager.cancelAll();
        MiPushClient.clearNotification(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Every requested permission must be granted for startup to go on. An empty result
                // array means the request was interrupted, so it is asked for again.
                if (grantResults.length == 0) {
                    requestPermissions(permissions, REQUEST_PHONE_PERMISSIONS);
                    break;
                }
                // A single denial among the results is enough to stop startup.
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    getIMConfig();
                } else {
                    // No retry is offered here: after the toast the activity finishes.
                    Toast.makeText(IntroActivity.this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void getIMConfig() {
        // The request body carries only the package name under AppName, and the call is sent with
        // the stored auth token.
        Map<String, Object> fields = new FacadeArgs.MapBuilder()
                 .put("AppName", getPackageName())
                .build();
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "login", "syncTencentConfig", fields);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode id, Exception error) {
                if (error == null) {
                    // Both keys are read from the reply's data object as ints before initIMSdk
                    // runs, because initIMSdk reads tencentAppKey.
                    tencentAppKey = id.get("data").get("APPID").asInt();
                    accountType = id.get("data").get("CONTENTTYPE").asInt();
                    initIMSdk();
                } else {
                    // On failure the error text is shown in a toast, and the next button becomes a
                    // retry that calls getIMConfig again.
                    ToastCell.toast(IntroActivity.this, error.toString());
                    nextBtn.setVisibility(View.VISIBLE);
                    nextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hiding the button first means it cannot be tapped again while the
                            // retry is in flight; a new failure shows it again.
                            nextBtn.setVisibility(View.INVISIBLE);
                            getIMConfig();
                        }
                    });
                }
            }
        });
    }

    public void loginTx() {
        // Logs into the Tencent IM SDK through TXIMHelper with the IM id and token stored on the
        // saved user.
        final UserMode user = UserController.getInstance().loadUser();
        TXIMHelper.getInstance().initIMConfig(user.getTxId(), user.getTxToken(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // For error code 6208 the user gets an other-device-login toast, video sessions
                // are cleared and the user is flagged for logout; other error codes are not
                // handled here.
                if (i == 6208) {
                    Toast.makeText(IntroActivity.this, "账号在其他设备登录！", Toast.LENGTH_SHORT).show();
                    UserVideoSession.getInstance().clearSessions();
                    UserConfig.needLoginOut();
                }
            }

            @Override
            public void onSuccess() {
                MessageEvent.getInstance();
            }
        });
    }
}
