/*
 * Builds a plain screen in code with a phone label, a code field with a send button, a
 * new-password field and a submit button. Both buttons go through sendRequest, which adds the
 * package name, sends a Login facade request with the stored auth token and shows the reply's msg.
 * Sending a code only shows that message, while a submit whose result is "0000" also closes the
 * page. The phone number is read once in onCreate and used for both requests, so the user never
 * types it.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.Map;

import rx.functions.Action1;

/**
 * 通过短信验证码修改密码：手机号为当前登录医生的手机号，新密码与登录时一样以 MD5 发送。
 */
public class ChangePasswordWithSMSActivity extends BaseActivity {

    private String phone;
    private MaterialEditText codeView;
    private MaterialEditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        root.addView(actionBar);
        setContentView(root, actionBar);
        root.setBackgroundColor(0xffffffff);
        actionBar.setTitle("修改密码");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only action bar item -1 is handled; it closes the page without sending anything.
                if (id == -1) {
                    finish();
                }
            }
        });

        // Read once when the page opens; a profile change while the page is open does not reach
        // the requests.
        phone = UserController.getInstance().loadUser().getPhone();
        TextView phoneView = new TextView(this);
        phoneView.setText("手机号  " + phone);
        root.addView(phoneView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 8));

        LinearLayout codeLayout = new LinearLayout(this);
        codeView = new MaterialEditText(this);
        codeView.setHint("验证码");
        // Number input only sets the keyboard; the code is still sent as whatever text the field
        // holds.
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the code field take whatever width the send button leaves.
        codeLayout.addView(codeView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
        TextView sendCodeView = createButton("获取验证码");
        codeLayout.addView(sendCodeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 40));
        root.addView(codeLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 0));

        passwordView = new MaterialEditText(this);
        passwordView.setHint("新密码");
        // Masks the typed password on screen.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 0));

        TextView submitView = createButton("确定");
        root.addView(submitView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44, 16, 24, 16, 0));

        // The code request passes false, so even a successful reply only shows its message.
        RxViewAction.clickNoDouble(sendCodeView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendRequest("getCheckCode", new FacadeArgs.MapBuilder().put("PhoneNumber", phone), false);
            }
        });
        RxViewAction.clickNoDouble(submitView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String code = codeView.getText().toString();
                String password = passwordView.getText().toString();
                // The checks run code first and stop at the first empty field, so only one prompt
                // shows; nothing checks the password's length or the code's format.
                if (TextUtils.isEmpty(code)) {
                    ToastCell.toast(ChangePasswordWithSMSActivity.this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastCell.toast(ChangePasswordWithSMSActivity.this, "请输入新密码");
                    return;
                }
                // Passing true is what lets a successful reply close the page; the password leaves
                // the field only as its hash.
                sendRequest("setPasswordByCheckCode", new FacadeArgs.MapBuilder().put("PhoneNumber", phone)
                        .put("CheckCode", code).put("Password", MD5Util.getStringMD5(password)), true);
            }
        });
    }

    /**
     * Makes a centred white-text button on the primary background; setPadding takes raw pixels,
     * not dp.
     */
    private TextView createButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 0, 24, 0);
        button.setTextColor(0xffffffff);
        button.setBackgroundResource(R.drawable.btn_primary);
        return button;
    }

    /** 成功修改密码后关闭本页；任何失败只提示服务器的消息。 */
    private void sendRequest(String queryType, FacadeArgs.MapBuilder builder, final boolean finishOnSuccess) {
        // Progress is shown before sending, and the callback hides it first on both the error and
        // the reply path.
        needShowProgress("请稍候...");
        // Every request also carries the package name as AppName.
        Map<String, Object> params = builder.put("AppName", getPackageName()).build();
        XProtocol message = new XProtocol(FacadeConfig.getUrl(), "Login", queryType, params);
        // Attaches the auth token held by FacadeToken to every request from this page.
        message.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, message, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                // On an error the exception's message is shown and the page stays open.
                if (error != null) {
                    ToastCell.toast(ChangePasswordWithSMSActivity.this, error.getMessage());
                    return;
                }
                // The reply's msg is shown on success and failure alike; a missing msg shows "".
                ToastCell.toast(ChangePasswordWithSMSActivity.this, response.path("msg").asText());
                // The result is compared as text. Only "0000" on a submit closes the page; any
                // other result leaves the entered values in place for another try.
                if (finishOnSuccess && "0000".equals(response.path("result").asText())) {
                    finish();
                }
            }
        });
    }
}
