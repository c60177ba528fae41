/*
 * Runs the doctor login screen, with login either by a texted code or by password. Text watchers
 * keep the single action button clickable only when the fields the current mode needs are filled.
 * A click sends a "Login" request through XConnectionManager. On a "0000" result, both login paths
 * read the same response shape: the orgs become OrgMode objects, the IM id, token, name and avatar
 * go into AppApplication statics, and the rest goes to ChooseOrgActivity as extras. This screen
 * stays open until AppNotification.loginSuccess is posted, and a Timer-driven sixty-second
 * countdown locks the send-code button between sends.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.helper.ValidlyHelper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.rhealth.doctor.AppApplication;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.doctor.im.TXIMHelper;
import com.welritor.rhealth.doctor.mode.OrgMode;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;
import com.welritor.rhealth.library.core.UserSession;
import com.welritor.xsupport.chipslayoutmanager.util.log.Log;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class LoginNewActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    //“验证码登录”按钮
    private TextView btn_login_by_code;
    //“密码登陆”按钮
    private TextView btn_login_by_pwd;
    //手机号码
    private MaterialEditText phone_view;
    //验证码
    private MaterialEditText code_edit;
    //验证码下划线
    private View code_tips_divider;
    //密码
    private MaterialEditText pwd_edit;
    //密码下划线
    private View pwd_tips_divider;
    //推荐关系
    private MaterialEditText recommend_edit;
    //推荐关系下划线
    private View recommend_tips_divider;
    //登录提示
    private TextView tip_view;
    //验证码界面
    private LinearLayout codecontainer;
    //倒计时按钮
    private TextView countdown_sendsms_btn;

    //登录或者获取验证码按钮
    private TextView login_or_getcode_btn;

    //新建用户
    private TextView registerUser;
    //是否验证码登陆
    private boolean isCodeLogin = true;
    //是否已经发送验证码了
    private boolean haveSendCode = false;
    //手机号
    private String phoneNum;
    //验证码倒计时
    private volatile int time = 60000;
    /**
     * Non-null only while a countdown runs. createTimer refuses to schedule a second timer while
     * this is set, and destroyTimer cancels it and sets it back to null.
     */
    private Timer timeTimer;
    /**
     * Guards the cancel-and-clear in destroyTimer. That method is reached both from startCountDown
     * on the UI thread and from the runnable each timer tick posts.
     */
    private final Object timerSync = new Object();
    //当前时间么，用作倒计时组件
    private double lastCurrentTime;
    //上一次传递回来的参数
    private Bundle lastParam;
    private Bundle currentParams;
    private String firstLogin;
    private String userName;
    public int requestCode = 0;

    /**
     * Set from the ORGGUID extra of any result delivered to onActivityResult and passed on to
     * submitCode. It stays null until such a result arrives.
     */
    private String orgguid;

    public static final String PARAM_HX_PASSWORD = "PARAM_HX_PASSWORD";
    /**
     * Keys of the password-login request map. The phone number goes under "PhoneNumber", the same
     * key submitCode writes as a literal.
     */
    public static final String PARAM_PASSWORD = "Password";
    public static final String PARAM_PHONE = "PhoneNumber";
    public static final String PARAM_USER_NAME = "UserName";
    public static final String PARAM_USER_GUID = "UserGuid";
    public static final int REQUEST_USER_INFO = 100;
    private static final String TAG = "LoginNewActivity";


    //已修改所选组织的保存
    public List<OrgMode> orgModes = new ArrayList<>();
    /**
     * Copied from the data and docinfo nodes of the most recent successful login response and
     * overwritten on each one. userIMToken and userIMPassword are read again later by
     * processLoginResponse and onLoginCallback.
     */
    private String formatPassword;
    private String hxpwd;
    private String userGuid;
    private String phone;
    private String userIMToken;
    private String userIMPassword;

    private TextView forgetPassword;
    public boolean isNew = true;

    /**
     * The layout must be set before initView looks up its views. The loginSuccess observer added
     * here is removed in onDestroy, so notifications reach this activity only while it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_new);
        initView();
        AppNotification.getInstance().addObserver(this, AppNotification.loginSuccess);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.loginSuccess);
    }

    private LinearLayout institutionsLayout;
    private TextView institutionsView;

    /**
     * Binds the views and wires every listener. Mode switching, field watching, login, code
     * sending and registration each get their own click stream from RxViewAction.clickNoDouble or
     * their own TextWatcher.
     */
    private void initView() {
        btn_login_by_code = (TextView) findViewById(R.id.btn_login_by_code);
        btn_login_by_pwd = (TextView) findViewById(R.id.btn_login_by_pwd);
        phone_view = (MaterialEditText) findViewById(R.id.phone_view);
        code_edit = (MaterialEditText) findViewById(R.id.code_edit);
        code_tips_divider = findViewById(R.id.code_tips_divider);
        pwd_edit = (MaterialEditText) findViewById(R.id.pwd_edit);
        pwd_tips_divider = findViewById(R.id.pwd_tips_divider);
        recommend_edit = (MaterialEditText) findViewById(R.id.recommend_edit);
        recommend_tips_divider = findViewById(R.id.recommend_tips_divider);
        tip_view = (TextView) findViewById(R.id.tip_view);
        codecontainer = (LinearLayout) findViewById(R.id.code_container);
        countdown_sendsms_btn = (TextView) findViewById(R.id.countdown_sendsms_btn);
        login_or_getcode_btn = (TextView) findViewById(R.id.login_or_getcode_btn);
        registerUser = (TextView) findViewById(R.id.login_register_user);
        // The send-code button starts unclickable, with the same background the countdown uses,
        // until a phone number is typed in code mode.
        countdown_sendsms_btn.setText("发送验证码");
        countdown_sendsms_btn.setClickable(false);
        countdown_sendsms_btn.setBackgroundResource(R.drawable.btn_primary_enable);

        rx.Observable<Object> observable_code = RxViewAction.clickNoDouble(btn_login_by_code);
        observable_code.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Switching only when the mode actually changes means a tap on the tab that is
                // already selected does not redraw the UI again.
                if (!isCodeLogin) {

                    isCodeLogin = true;
                    chooseCodeLoginUI(isCodeLogin);
                }

            }
        });
        rx.Observable<Object> observable_pwd = RxViewAction.clickNoDouble(btn_login_by_pwd);
        observable_pwd.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (isCodeLogin) {

                    isCodeLogin = false;
                    chooseCodeLoginUI(isCodeLogin);
                }

            }
        });
        phone_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In code mode only the phone field is checked here; code_edit's own watcher
                // handles the code. A non-empty phone also unlocks the send-code button.
                if (isCodeLogin) {
                    //验证码登陆
                    if (TextUtils.isEmpty(s)) {
                        setLogin_or_getcode_btnEnable(false);
                    } else {
                        setLogin_or_getcode_btnEnable(true);
                        countdown_sendsms_btn.setClickable(true);
                        countdown_sendsms_btn.setBackgroundResource(R.drawable.btn_primary);
                    }
                } else {
                    //密码登陆
                    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(pwd_edit.getText().toString())) {
                        setLogin_or_getcode_btnEnable(false);
                    } else {
                        setLogin_or_getcode_btnEnable(true);
                    }
                }

            }
        });
        pwd_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs in either mode. pwd_edit is hidden in code mode, so its text only changes
                // while password login is shown.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(phone_view.getText().toString())) {
                    setLogin_or_getcode_btnEnable(false);
                } else {
                    setLogin_or_getcode_btnEnable(true);
                }
            }
        });
        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks at the code field alone, so entering a code enables the button without
                // re-checking the phone.
                if (TextUtils.isEmpty(s)) {
                    setLogin_or_getcode_btnEnable(false);
                } else {
                    setLogin_or_getcode_btnEnable(true);
                }

            }
        });
        rx.Observable<Object> observable_login = RxViewAction.clickNoDouble(login_or_getcode_btn);
        observable_login.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // isCodeLogin picks the request. Code login sends the typed code and phone, while
                // password login passes the plain text on to loginByPassword, which hashes it
                // before sending.
                if (isCodeLogin) {
                    //验证码登陆
                    String checkCode = code_edit.getText().toString();
                    phoneNum = phone_view.getText().toString();
                    if (phoneNum == null) {
                        Toast.makeText(LoginNewActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    if (checkCode == null) {
                        Toast.makeText(LoginNewActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitCode(checkCode, phoneNum, orgguid);

                } else {
                    //密码登陆
                    String phone = phone_view.getText().toString();
                    String password = pwd_edit.getText().toString();

                    loginByPassword(phone, password);
                }

            }
        });
        rx.Observable<Object> observable_getcode = RxViewAction.clickNoDouble(countdown_sendsms_btn);
        observable_getcode.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                //获取验证码 -验证手机号是否合法
                String phone = phone_view.getText().toString();

                //验证是否是合法的手机号码
                getLoginCode(phone);
            }
        });

        //为新用户添加点击事件
        rx.Observable<Object> observableRegister = RxViewAction.clickNoDouble(registerUser);
        observableRegister.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                // RegisterActivity is started without a request code, so nothing it returns comes
                // back to onActivityResult here.
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });


    }

    /*提交验证码*/
    private void submitCode(final String checkCode, String phoneNumber, String orgguid) {
        // Sends PhoneNumber, CheckCode and AppName (this package's name) to the loginByCheckCode
        // action of the "Login" service, using the current FacadeToken auth token. A network error
        // shows a toast with its message, and a non-"0000" result shows the server's msg.
        FacadeArgs.MapBuilder mapBuilder = new FacadeArgs.MapBuilder();
        mapBuilder.put("PhoneNumber", phoneNumber);
        mapBuilder.put("CheckCode", checkCode);
        mapBuilder.put("AppName", getPackageName());
        Map<String, Object> map = mapBuilder.build();
        // The progress shown here is hidden as the first step of the callback, so it is dismissed
        // on success, on a server error and on a network error alike.
        needShowProgress("正在验证用户信息...");
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "loginByCheckCode", map);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {

                        JsonNode data = response.get("data");
                        JsonNode orgsJson = data.get("orgs");
                        // Clearing first keeps a repeated login from adding its orgs to those of
                        // the previous attempt.
                        orgModes.clear();
                        Iterator<JsonNode> elements = orgsJson.elements();
                        while (elements.hasNext()) {
                            JsonNode next = elements.next();
                            orgModes.add(new OrgMode(next));
                        }
                        JsonNode docinfo = data.get("docinfo");
                        // The whole data node goes to UserController before any single field is
                        // read out of it.
                        UserController.getInstance().putValue(data);
                        formatPassword = data.get("password").asText();
                        hxpwd = data.get("hxpwd").asText();
                        userGuid = docinfo.get("guid").asText();
                        phone = docinfo.get("phone").asText();
                        userIMToken = data.get("imId").asText();
                        userIMPassword = data.get("token").asText();
                        // Held in application-wide statics so code outside this activity can read
                        // the IM identity after this screen is gone.
                        AppApplication.txIMUserId = userIMToken;
                        AppApplication.txtIMUserToken = userIMPassword;
                        AppApplication.txtIMUserName = docinfo.get("name").asText();
                        AppApplication.txtIMUserAvatar = docinfo.get("avatar").asText();
                        Intent intent = new Intent(LoginNewActivity.this, ChooseOrgActivity.class);
                        // orgModes is an ArrayList, which meets the Serializable overload of
                        // putExtra.
                        intent.putExtra("ORGS", (Serializable) orgModes);
                        intent.putExtra("formatPassword", formatPassword);
                        intent.putExtra("userGuid", userGuid);
                        intent.putExtra("phone", phone);
                        intent.putExtra("userIMToken", userIMToken);
                        intent.putExtra("userIMPassword", userIMPassword);
                        intent.putExtra("hxpwd", hxpwd);
                        // This activity is not finished here. It stays underneath
                        // ChooseOrgActivity and closes when loginSuccess reaches
                        // didReceivedNotification.
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginNewActivity.this, response.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginNewActivity.this, "登录失败" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 将各部分信息保存的内存中
     */
    private void processLoginResponse(String userCode, String password, String phoneNumber, String hxpassword, String orgCode, String orgName) {
        // Order matters: the old user and company are cleared before the new company and UserData
        // are saved. userCode serves as both the login name and the user guid.
        UserConfig.clearUser();
        //清除原来的Co
        UserConfig.getInstance().clearCompany();
        //保存本次的Co
        UserConfig.getInstance().putCompany(orgCode, orgName);
        //            保存UserGuid到本地
        UserData userData = new UserData.Builder()
                .withLogin(userCode, password)
                .withPhone(phoneNumber)
                .withUserGuid(userCode)
                .build();
        //            本地保存数据
        UserConfig.getInstance().saveConfig(userData);
        // Reloading right after saving makes the in-memory config match what was just written.
        UserConfig.getInstance().loadConfig();

        // Old video sessions are dropped before the new config is saved, so only the current
        // user's session remains.
        UserVideoSession.getInstance().clearSessions();

        // The video config reuses the IM id and token as userID and userSign, the facade URL as
        // videoURL, and the auth token of FacadeTokenNew rather than FacadeToken.
        UserVideoSession.IMVideoConfig imVideoConfig = new UserVideoSession.IMVideoConfig();
        imVideoConfig.appID = 1400072355;
        imVideoConfig.appType = 9989;
        imVideoConfig.userID = userIMToken;
        imVideoConfig.userSign = userIMPassword;
        imVideoConfig.videoURL = FacadeConfig.getUrl();
        imVideoConfig.userName = AppApplication.txtIMUserName;
        imVideoConfig.appToken = FacadeTokenNew.getInstance().getAuthToken();
        UserVideoSession.getInstance().saveConfig(imVideoConfig);

        // FacadeToken is re-initialised only after the new user config has been saved and
        // reloaded.
        FacadeToken.getInstance().init();

        // The hx password is written onto the stored user model, then the model is put back so the
        // change persists.
        UserMode userMode = UserController.getInstance().loadUser();
        userMode.setHxPwd(hxpassword);
        UserController.getInstance().putValue(userMode);
        // Posted to the UI thread because hiding progress and finishing the activity touch views;
        // this method itself may run off the main thread.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                needHideProgress();
                onLoginCallback(true);
            }
        });
    }

    /**
     * On success, the order is: notify UserSession, check the app account, open the database for
     * the resulting client user id, then log in to IM with the cached id and token. On failure the
     * result is set to RESULT_CANCELED and the activity is left open.
     */
    protected void onLoginCallback(boolean success) {
        if (success) {
            UserSession.getInstance().onChanged();
            UserConfig.getInstance().checkAppAccount();
            String userId = UserConfig.getInstance().getClientUserId();
            DBInterface.instance().initDBHelpForUser(this, userId);
            TXIMHelper.getInstance().initIMConfig(userIMToken, userIMPassword, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    //6208: 账号已在其他设备登录
                    if (i != 6208) {
                        // Any IM error other than 6208 still finishes with RESULT_OK, so login
                        // counts as complete even without IM.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        Toast.makeText(LoginNewActivity.this, "账号在其他设备登录！", Toast.LENGTH_SHORT).show();
                        UserVideoSession.getInstance().clearSessions();
                        // For code 6208 the activity stays open after the toast, and the video
                        // sessions are cleared before the logout is requested.
                        UserConfig.needLoginOut();
                    }
                    // Logged for every IM error, whichever branch ran above.
                    Log.e("IM_ERROR", "errorCode" + i + "error" + s);
                }

                @Override
                public void onSuccess() {
                    // getInstance is called only for its effect; the returned value is discarded.
                    MessageEvent.getInstance();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            setResult(RESULT_CANCELED);
        }

    }


    /**
     * The password is hashed with MD5Util.getStringMD5 and only the hash goes into the map, under
     * PARAM_PASSWORD. The request goes to the UserLoginByPwd action, and the response is handled
     * the same way as in submitCode.
     */
    private void loginByPassword(String userName, String password) {
        needShowProgress("正在验证用户信息...");
        String md5Password = MD5Util.getStringMD5(password);
        Map<String, Object> map = new FacadeArgs.MapBuilder().put(PARAM_PHONE, userName).put(PARAM_PASSWORD, md5Password).put("AppName", getPackageName()).build();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "UserLoginByPwd", map);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                // When error is non-null, only the progress is hidden; this callback shows no
                // toast.
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        JsonNode data = response.get("data");
                        JsonNode orgsJson = data.get("orgs");
                        orgModes.clear();
                        Iterator<JsonNode> elements = orgsJson.elements();
                        while (elements.hasNext()) {
                            JsonNode next = elements.next();
                            orgModes.add(new OrgMode(next));
                        }

                        JsonNode docinfo = data.get("docinfo");
                        UserController.getInstance().putValue(data);
                        formatPassword = data.get("password").asText();
                        hxpwd = data.get("hxpwd").asText();
                        userGuid = docinfo.get("guid").asText();
                        phone = docinfo.get("phone").asText();
                        userIMToken = data.get("imId").asText();
                        userIMPassword = data.get("token").asText();
                        AppApplication.txIMUserId = userIMToken;
                        AppApplication.txtIMUserToken = userIMPassword;
                        AppApplication.txtIMUserName = docinfo.get("name").asText();
                        AppApplication.txtIMUserAvatar = docinfo.get("avatar").asText();

                        Intent intent = new Intent(LoginNewActivity.this, ChooseOrgActivity.class);
                        intent.putExtra("ORGS", (Serializable) orgModes);
                        intent.putExtra("formatPassword", formatPassword);
                        intent.putExtra("userGuid", userGuid);
                        intent.putExtra("phone", phone);
                        intent.putExtra("userIMToken", userIMToken);
                        intent.putExtra("userIMPassword", userIMPassword);
                        intent.putExtra("hxpwd", hxpwd);
                        startActivity(intent);


                    } else {
                        Toast.makeText(LoginNewActivity.this, response.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }


    /**
     * choosed = true selects code login. The tab backgrounds and text colours swap, and either the
     * password field or the code container is shown, each with its divider.
     */
    public void chooseCodeLoginUI(boolean choosed) {
        btn_login_by_code.setBackgroundResource(choosed ? R.drawable.login_tag_left_choose : R.drawable.login_tag_left_nochoose);
        btn_login_by_code.setTextColor(choosed ? Color.WHITE : getResources().getColor(R.color.text_primary));
        btn_login_by_pwd.setBackgroundResource(choosed ? R.drawable.login_tag_right_nochoose : R.drawable.login_tag_right_choose);
        btn_login_by_pwd.setTextColor(choosed ? getResources().getColor(R.color.text_primary) : Color.WHITE);

        pwd_edit.setVisibility(choosed ? View.GONE : View.VISIBLE);
        pwd_tips_divider.setVisibility(choosed ? View.GONE : View.VISIBLE);

        // Both modes use the same button label.
        login_or_getcode_btn.setText("登录医生版");
        // The watchers fire only on text changes, so the button state is recomputed here right
        // after a mode switch, with whatever text the fields already hold.
        checkValueIsEmpty(choosed);

        codecontainer.setVisibility(choosed ? View.VISIBLE : View.GONE);
        code_tips_divider.setVisibility(choosed ? View.VISIBLE : View.GONE);
        registerUser.setVisibility(View.VISIBLE);
    }

    //判断输入框的值(验证码登陆)
    public void checkValueIsEmpty(boolean choosed) {

        // In code mode, only the phone is needed before a code has been sent; once haveSendCode is
        // true, both phone and code must be filled.
        if (choosed) {
            if (haveSendCode) {
                if (TextUtils.isEmpty(phone_view.getText().toString()) || TextUtils.isEmpty(code_edit.getText().toString())) {
                    setLogin_or_getcode_btnEnable(false);
                } else {
                    setLogin_or_getcode_btnEnable(true);
                }
            } else {
                if (TextUtils.isEmpty(phone_view.getText().toString())) {
                    setLogin_or_getcode_btnEnable(false);
                } else {
                    setLogin_or_getcode_btnEnable(true);
                }
            }

        } else {
            //密码登陆
            if (TextUtils.isEmpty(pwd_edit.getText().toString()) || TextUtils.isEmpty(phone_view.getText().toString())) {
                setLogin_or_getcode_btnEnable(false);
            } else {
                setLogin_or_getcode_btnEnable(true);
            }
        }
    }

    //设置登录或者获取验证码的enable
    public void setLogin_or_getcode_btnEnable(boolean choosed) {
        // Background and clickability change together. A view that is not clickable does not pass
        // taps to its click listener, so the grey button cannot start a login.
        if (choosed) {
            login_or_getcode_btn.setBackground(getResources().getDrawable(R.drawable.btn_primary));
            login_or_getcode_btn.setClickable(true);
        } else {

            login_or_getcode_btn.setBackground(getResources().getDrawable(R.drawable.btn_grey_default));
            login_or_getcode_btn.setClickable(false);
        }
    }

    //发送验证码
    //点击获取按钮
    public void getLoginCode(String phoneNumber) {
        // An invalid number shows an alert and returns before progress, the countdown or the
        // request starts.
        if (!ValidlyHelper.validlyPhone(phoneNumber)) {
            needShowAlert(getString(R.string.app_name), "手机号码格式错误");
            return;
        }
        needShowProgress("正在获取验证码");
        FacadeArgs.MapBuilder mapBuilder = new FacadeArgs.MapBuilder();
        mapBuilder.put("PhoneNumber", phoneNumber);
        mapBuilder.put("AppName", getPackageName());
        Map<String, Object> map = mapBuilder.build();
        /*点击获取按钮使它变灰并计数*/
        startCountDown();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "getCheckCode", map);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    // The toast shows the server's msg whatever the result code is. On a network
                    // error only the progress is hidden, and the countdown started above keeps
                    // running.
                    String result = response.get("result").asText();
                    String msg = response.get("msg").asText();
                    Toast.makeText(LoginNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    //每次发送都会启动
                    startCountDown();
                }
            }
        });
    }


    /**
     * A null text shows no dialog at all. The single button has no listener, so tapping it only
     * dismisses the dialog.
     */
    public void needShowAlert(String title, String text) {
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /*开始倒计时，%1$d:%2$02d倒计时从1:00开始计数，发送验证码的按钮不可点击*/
    private void initTimeText(int Finalmin, int Finalsec) {
        // Resets the remaining time to 60000 ms and marks now as the last tick, so the first tick
        // subtracts only the time since the reset. The two arguments only format the first label:
        // (1, 0) gives "1:00".
        time = 60 * 1000;
        lastCurrentTime = System.currentTimeMillis();
        countdown_sendsms_btn.setText(String.format("%1$d:%2$02d", Finalmin, Finalsec));
        countdown_sendsms_btn.setClickable(false);
        countdown_sendsms_btn.setBackgroundResource(R.drawable.btn_primary_enable);
    }

    /**
     * Returns early if a timer already exists, which is why startCountDown destroys the old one
     * first. The task runs at once and then every 1000 ms on the Timer's background thread.
     */
    private void createTimer() {
        if (timeTimer != null) {
            return;
        }
        timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Real elapsed time is measured instead of assuming 1000 ms per tick, so late
                // ticks still take the right amount off.
                double newCurrentTime = System.currentTimeMillis();
                double dis = newCurrentTime - lastCurrentTime;
                // The compound assignment narrows the double result back to int. For example, time
                // 60000 with dis 1003 leaves 58997.
                time -= dis;
                lastCurrentTime = newCurrentTime;
                // View updates are posted to the main thread because this task runs on the Timer
                // thread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            // For time 58997: min = 58997 / 1000 / 60 = 0 and sec = 58 - 0 = 58,
                            // giving "0:58". On the first tick, with time about 60000, this gives
                            // "1:00".
                            int min = time / 1000 / 60;
                            int sec = time / 1000 - (min * 60);
                            countdown_sendsms_btn.setText(String.format("%1$d:%2$02d", min, sec));
                        } else {
                            // At zero or below, the button is unlocked and the timer is destroyed
                            // from the UI thread, so no further ticks are scheduled.
                            countdown_sendsms_btn.setText("重新发送");
                            countdown_sendsms_btn.setClickable(true);

                            countdown_sendsms_btn.setBackgroundResource(R.drawable.btn_primary);
                            destroyTimer();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    //结束发送验证码的倒计时
    private void destroyTimer() {
        // cancel stops future ticks, but a runnable already posted to the UI thread may still run
        // once. Any exception is logged to FileLog under "medapp" instead of being thrown.
        try {
            synchronized (timerSync) {
                if (timeTimer != null) {
                    timeTimer.cancel();
                    timeTimer = null;
                }
            }
        } catch (Exception e) {
            FileLog.e("medapp", e);
        }
    }

    //开始发送验证码的倒计时
    public void startCountDown() {
        // createTimer does nothing while a timer exists, so destroyTimer must run first to get a
        // fresh schedule. initTimeText resets time before the new timer's first tick.
        destroyTimer();
        initTimeText(1, 0);
        createTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result that carries data updates orgguid and the label, whatever its requestCode
        // or resultCode.
        if (data != null) {
            String name = data.getStringExtra("NAME");
            orgguid = data.getStringExtra("ORGGUID");
            institutionsView.setText(name);
        }
    }

    /**
     * Sends an empty argument map to the regTxImUser action of the "Doctor" service, with the
     * current FacadeToken auth token.
     */
    public void regTxIM() {
        Map<String, Object> map = new FacadeArgs.MapBuilder().build();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Doctor", "regTxImUser", map);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    String result = response.get("result").asText();
                }
            }
        });
    }

    public void loginTxIM() {

    }

    private boolean hasRegTxIM = false;

    /**
     * Restarts the send-code countdown, then sends an empty argument map to the getCheckCode
     * action of the "Doctor" service.
     */
    public void getTxIMInfo() {
        Map<String, Object> map = new FacadeArgs.MapBuilder().build();
        startCountDown();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Doctor", "getCheckCode", map);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    String result = response.get("result").asText();
                }
            }
        });
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 选择组织机构完成登录后关闭登录页
        if (id == AppNotification.loginSuccess) {
            // Only loginSuccess is registered in onCreate, so this is the only id that should
            // arrive here.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
