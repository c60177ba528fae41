/*
 * Runs doctor sign-up. The screen collects a username, phone, SMS check code and password, plus an
 * organization picked in SignInNewActivity, then sends them as a Login/RegUser request. The
 * send-code button is enabled while the phone field has text. Asking for a code or registering
 * starts a 60-second countdown on a java.util.Timer thread, which posts label updates to the UI
 * thread and re-enables the button when it ends. The chosen organization guid comes back through
 * onActivityResult and waits in a field until registration. loginByPassword fills the public
 * fields from a login response and passes them on to ChooseOrgActivity.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.helper.ValidlyHelper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.AppApplication;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.doctor.mode.OrgMode;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.library.config.FacadeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class RegisterActivity extends BaseActivity {

    /**
     * Tag for the Log.e calls in the request callbacks and onActivityResult.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private TextView sendCodeView;
    /**
     * Milliseconds left on the countdown. initTimeText resets it to 60000 and the timer thread
     * lowers it. It is volatile because the timer thread writes it and a UI-thread runnable reads
     * it.
     */
    private volatile int time = 60 * 1000;
    /**
     * Non-null only while a countdown is scheduled; createTimer will not start a second timer
     * while this is set.
     */
    private Timer timeTimer;
    /**
     * Lock held by destroyTimer while it cancels and clears timeTimer.
     */
    private final Object timerSync = new Object();
    /**
     * Wall-clock milliseconds of the previous tick. Each tick subtracts the real gap since then
     * rather than a fixed 1000, so late ticks still count the true elapsed time.
     */
    private double lastCurrentTime;
    private MaterialEditText codeView;
    private MaterialEditText userNameView;
    private MaterialEditText phoneView;
    private ImageView backView;
    private TextView registerButton;
    private LinearLayout institutionsLayout;
    private TextView institutionsView;
    /**
     * Request code used to launch SignInNewActivity; onActivityResult does not compare against it.
     */
    public int requestCode = 0;
    /**
     * These public fields, together with userGuid, phone and hxpwd, are filled by loginByPassword
     * from the server response and forwarded as extras to ChooseOrgActivity.
     */
    public String formatPassword;
    public String userIMToken;
    public String userIMPassword;
    /**
     * Cleared and refilled on each successful login, so repeated logins do not pile up
     * organizations.
     */
    public List<OrgMode> orgModes = new ArrayList<>();
    public String userGuid;
    public String phone;
    private MaterialEditText passwordView;
    public boolean isNew = true;
    public String hxpwd;
    /**
     * Set from the ORGGUID extra returned by the organization picker. It is null until an
     * organization is chosen and is passed to registerUser as it stands.
     */
    private String orgguid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run after setContentView, because every findViewById in it looks up views
        // in this layout.
        initView();
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.activity_back_view);
        userNameView = (MaterialEditText) findViewById(R.id.username_view);
        phoneView = (MaterialEditText) findViewById(R.id.phone_view);
        codeView = (MaterialEditText) findViewById(R.id.code_edit);
        sendCodeView = (TextView) findViewById(R.id.countdown_sendsms_btn);
        institutionsLayout = (LinearLayout) findViewById(R.id.institutions_view);
        institutionsView = (TextView) findViewById(R.id.institutions_edit);
        registerButton = (TextView) findViewById(R.id.register_button);
        passwordView = (MaterialEditText) findViewById(R.id.password_view);
        RxViewAction.clickNoDouble(backView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        // Fields are checked for emptiness in the order username, check code, password. Only the
        // first empty one is reported, and nothing is sent until all three are filled.
        RxViewAction.clickNoDouble(registerButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String username = userNameView.getText().toString();
                String checkCode = codeView.getText().toString();
                // This local shadows the phone field, which only loginByPassword writes.
                String phone = phoneView.getText().toString();
                String password = passwordView.getText().toString();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(checkCode)) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(RegisterActivity.this, "请设置密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                registerUser(username, checkCode, password,orgguid,phone);
            }
        });

        // Each edit sets the send-code button's clickability and background from emptiness alone,
        // even while a countdown is running.
        phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    sendCodeView.setClickable(false);
                    sendCodeView.setBackgroundResource(R.drawable.btn_primary_enable);

                } else {
                    sendCodeView.setClickable(true);
                    sendCodeView.setBackgroundResource(R.drawable.btn_primary);
                }
            }
        });
        // The phone format check happens inside getLoginCode, so an invalid number here produces
        // an alert rather than a request.
        RxViewAction.clickNoDouble(sendCodeView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String phone = phoneView.getText().toString();
                getLoginCode(phone);
            }
        });

        // The organization picker opens only for a phone that passes ValidlyHelper, which it
        // receives as PHONENUMBER. The pick comes back in onActivityResult.
        RxViewAction.clickNoDouble(institutionsLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String phone = phoneView.getText().toString();
                if (!ValidlyHelper.validlyPhone(phone)) {
                    needShowAlert(getString(R.string.app_name), "手机号码格式错误,请输入正确的手机号");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), SignInNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PHONENUMBER", phone);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Builds the RegUser parameters, including this app's package name as AppName, and sends them
     * with the current auth token under requestGuid. The callback reads the result and msg text
     * fields of the response.
     */
    private void registerUser(String username, String checkCode, String password, String orgguid, String phone) {
        Map<String, Object> params = new FacadeArgs.MapBuilder()
                .put("PhoneNumber", phone)
                .put("UserName", username)
                .put("CheckCode", checkCode)
                .put("AppName", this.getPackageName())
                .put("Password", password)
                .put("Orgguid", orgguid)
                        .build();
        // Starting the countdown before sending locks the send-code button for the length of the
        // request; the error branch below stops it again.
        startCountDown();
        XProtocol message = new XProtocol(FacadeConfig.getUrl(), "Login", "RegUser", params);
        message.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, message, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                Log.e(TAG, "run: -----"+response);
                needHideProgress();
                // When error is set a message is shown and the send-code button is released; the
                // progress indicator is already hidden above.
                if (error == null){
                    String result = response.get("result").asText();
                    String msg = response.get("msg").asText();
                    // Under result "0000", msg "0" shows the doctor-exists toast and "1" shows the
                    // success toast and opens LoginNewActivity. Any other msg shows nothing.
                    if (result.equals("0000")){
                        if (msg.equals("0")){
                            Toast.makeText(RegisterActivity.this, "医生已存在", Toast.LENGTH_SHORT).show();
                        }else if (msg.equals("1")){
                            Toast.makeText(RegisterActivity.this, "医生注册成功", Toast.LENGTH_SHORT).show();
                            // This activity is not finished here, so it stays on the back stack
                            // under the login screen.
                            startActivity(new Intent(getApplicationContext(),LoginNewActivity.class));
                        }
                    }else {
                        // For any result other than "0000", the server's msg text is shown as is.
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "注册失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    destroyTimer();
                    sendCodeView.setText("重新发送");
                    sendCodeView.setClickable(true);
                    sendCodeView.setBackgroundResource(R.drawable.btn_primary);
                }
            }
        });
    }

    /**
     * Sends nothing for a phone that fails ValidlyHelper and shows an alert instead. A valid phone
     * starts the countdown at once and requests Login/getCheckCode. On an error response only the
     * progress indicator is hidden and the countdown keeps running.
     */
    public void getLoginCode(String phone) {
        if (ValidlyHelper.validlyPhone(phone)) {
            needShowProgress("正在获取验证码");
            Map<String, Object> params = new FacadeArgs.MapBuilder()
                    .put("PhoneNumber", phone)
                    .put("AppName", this.getPackageName())
                    .build();
            startCountDown();
            XProtocol message = new XProtocol(FacadeConfig.getUrl(), "Login", "getCheckCode", params);
            message.withToken(FacadeToken.getInstance().getAuthToken());
            XConnectionManager.getInstance().sendXRequest(requestGuid, message, new XDelegate() {
                @Override
                public void run(JsonNode response, Exception error) {
                    Log.e(TAG, "run: ---+-"+response);
                    needHideProgress();
                    if (error == null) {
                        String result = response.get("result").asText();
                        String msg = response.get("msg").asText();
                        // The server's msg is shown whatever the result value is.
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // Restarts the countdown from the full 60000 ms, so the minute is counted
                        // from when the response arrives rather than from the tap.
                        startCountDown();
                    }
                }
            });

        } else {
            needShowAlert(getString(R.string.app_name), "手机号码格式错误");
        }

    }

    /**
     * A null text shows no dialog. The single button has a null listener, so it only dismisses the
     * dialog.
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

    /**
     * Order matters here. createTimer returns early while a timer exists, so the old one is
     * destroyed first. initTimeText resets time and lastCurrentTime before the first tick reads
     * them.
     */
    public void startCountDown() {
        destroyTimer();
        initTimeText(1, 0);
        createTimer();
    }

    /**
     * Failures while cancelling are logged to FileLog and not rethrown, so callers on the UI
     * thread keep going.
     */
    private void destroyTimer() {
        try {
            synchronized (timerSync) {
                if (timeTimer != null) {
                    timeTimer.cancel();
                    timeTimer = null;
                }
            }
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    /**
     * min and sec only shape the first label. Callers pass 1 and 0, giving "1:00" under the
     * %1$d:%2$02d format, which matches the 60000 ms set here.
     */
    private void initTimeText(final int min, final int sec) {
        time = 60 * 1000;
        lastCurrentTime = System.currentTimeMillis();
        sendCodeView.setText(String.format("%1$d:%2$02d", min, sec));
        sendCodeView.setClickable(false);
        sendCodeView.setBackgroundResource(R.drawable.btn_primary_enable);
    }

    /**
     * The task runs on the Timer's own thread, first with no delay and then every 1000 ms. It does
     * the arithmetic there and posts view changes through AndroidUtilities.runOnUIThread, because
     * views may only be touched on the UI thread.
     */
    private void createTimer() {
        if (timeTimer != null) {
            return;
        }
        timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                double currentTime = System.currentTimeMillis();
                double diff = currentTime - lastCurrentTime;
                // The compound assignment narrows the double result back to int. For example, time
                // 60000 minus a diff of 1003 gives 58997.
                time -= diff;
                lastCurrentTime = currentTime;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            // With time 58997, min is 58997/1000/60 = 0 and sec is 58 - 0 = 58, so
                            // the label reads "0:58". With 60000, min is 1 and sec is 0, giving
                            // "1:00".
                            int min = time / 1000 / 60;
                            int sec = time / 1000 - min * 60;
                            sendCodeView.setText(String.format("%1$d:%2$02d", min, sec));
                        } else {
                            // When time reaches zero or below, the button text, clickability and
                            // background are restored, and the timer is destroyed from the UI
                            // thread.
                            sendCodeView.setText("重新发送");
                            sendCodeView.setClickable(true);
                            sendCodeView.setBackgroundResource(R.drawable.btn_primary);
                            destroyTimer();
                        }

                    }
                });

            }
        }, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked. Any non-null data replaces the label and
        // orgguid, while null data leaves the previous choice in place.
        Log.e(TAG, "onActivityResult: 1---" + requestCode);
        Log.e(TAG, "onActivityResult: 2---" + resultCode);
        if (data != null) {
            String orgName = data.getStringExtra("NAME");
              orgguid = data.getStringExtra("ORGGUID");
            institutionsView.setText(orgName);
        }
    }

    private void loginByPassword(String phone, String password) {
        needShowProgress("正在验证用户信息...");
        // The password goes through MD5Util.getStringMD5 and only that result is sent.
        String md5Password = MD5Util.getStringMD5(password);
        Map<String, Object> params = new FacadeArgs.MapBuilder()
                .put("PhoneNumber", phone)
                .put("Password", md5Password)
                .put("AppName", this.getPackageName())
                .build();
        XProtocol message = new XProtocol(FacadeConfig.getUrl(), "Login", "UserLoginByPwd", params);
        message.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, message, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    String result = response.get("result").asText();
                    if (!TextUtils.equals("0000", result)) {
                        String msg = response.get("msg").asText();
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        JsonNode orgs;
                        JsonNode docinfo;
                        JsonNode data = response.get("data");
                        orgs = data.get("orgs");
                        orgModes.clear();
                        for (JsonNode org : orgs) {
                            OrgMode orgMode = new OrgMode(org);
                            orgModes.add(orgMode);
                        }
                        docinfo = data.get("docinfo");

                        //全局存放一份登录用户信息
                        UserController.getInstance().putValue(data);

                        formatPassword = data.get("password").asText();
                        hxpwd = data.get("hxpwd").asText();
                        userGuid = docinfo.get("guid").asText();
                        // The qualified form is needed because the method's phone parameter
                        // shadows the field in this scope.
                        RegisterActivity.this.phone = docinfo.get("phone").asText();
                        AppApplication.txIMUserId = userIMToken;
                        AppApplication.txtIMUserToken = userIMPassword;
                        AppApplication.txtIMUserName = docinfo.get("name").asText();
                        AppApplication.txtIMUserAvatar = docinfo.get("avatar").asText();
                        Intent intent = new Intent(RegisterActivity.this, ChooseOrgActivity.class);
                        // orgModes is an ArrayList, which implements Serializable, so the cast
                        // succeeds.
                        intent.putExtra("ORGS", (Serializable) orgModes);
                        intent.putExtra("formatPassword", formatPassword);
                        intent.putExtra("userGuid", userGuid);
                        intent.putExtra("phone", RegisterActivity.this.phone);
                        intent.putExtra("userIMToken", userIMToken);
                        intent.putExtra("userIMPassword", userIMPassword);
                        intent.putExtra("hxpwd", hxpwd);
                        startActivity(intent);
                    }
                }
            }
        });
    }


}
