/*
 * Lets a user pick the organization to sign in under, then finishes login and moves to the home
 * screen. Credentials and the organization list arrive as intent extras and are kept in public
 * fields that the nested list view and the login steps read. Tapping an audited organization
 * stores it as the current company and updates the stored user. It then runs processLoginResponse,
 * onLoginCallback and loadData in that order, which set up user config, the video and IM sessions,
 * the per-user database and contact sync. A dialog lets the user add an organization by code, and
 * the server's reply replaces the list shown.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.rhealth.doctor.AppApplication;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.helper.UIOpenHelper;
import com.welritor.rhealth.doctor.im.TXIMHelper;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.OrgMode;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.cell.EmptyCell;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;
import com.welritor.rhealth.doctor.ui.cell.ValueStateCell;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;
import com.welritor.rhealth.library.core.UserSession;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.xsupport.chipslayoutmanager.util.log.Log;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseOrgActivity extends BaseActionBarActivity {
    /**
     * Source list for the adapter. It is null if the "ORGS" extra is absent, which bindData and
     * setDoctorOrg both tolerate.
     */
    public List<OrgMode> orgModes = new ArrayList<>();
    public String formatPassword;
    public String phone;
    public String userGuid;
    public String userIMToken;
    public String userIMPassword;
    /**
     * Set from the chosen or added organization, true when its status is 2.
     */
    public boolean isNew = true;
    public String hxpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the extra is expected to be a serializable List of OrgMode, and a
        // missing extra yields null.
        orgModes = (List<OrgMode>) getIntent().getSerializableExtra("ORGS");
        phone = getIntent().getStringExtra("phone");
        formatPassword = getIntent().getStringExtra("formatPassword");
        userGuid = getIntent().getStringExtra("userGuid");
        userIMToken = getIntent().getStringExtra("userIMToken");
        userIMPassword = getIntent().getStringExtra("userIMPassword");
        // These extras are only stored here; processLoginResponse and onLoginCallback read them
        // later, once the user picks an organization.
        hxpwd = getIntent().getStringExtra("hxpwd");

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle("组织机构");
        container.addView(actionBar);
        setContentView(container, actionBar);
        // Id -1 is handled as the back action and closes the screen without choosing an
        // organization.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        ChooseOrgView mDetailView = new ChooseOrgView(this);
        container.addView(mDetailView, LayoutHelper.createLinear(-1, -1, 8, 8, 8, 8));
    }


    /**
     * Shows a dialog with a single confirm button. A null text skips the dialog entirely, so
     * callers may pass a message that could be missing.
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
     * List screen of organizations. It reads and replaces the enclosing activity's orgModes and
     * uses its credential fields when an entry is chosen or added.
     */
    public class ChooseOrgView extends SlideView {

        private static final int VIEW_TYPE_ORG = 0;
        private static final int VIEW_TYPE_EMPTY = 1;
        MyAdapter adapter;
        /**
         * Replaced by setParams and nulled by onBackPressed; nothing here reads it.
         */
        private Bundle currentParams = new Bundle();

        public ChooseOrgView(Context context) {
            super(context);
            ListView listView = new ListView(context);
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
            // bindData copies the list, so later changes to orgModes appear only after another
            // bindData call, as setDoctorOrg makes.
            adapter.bindData(orgModes);
            listView.setDivider(null);
            listView.setDividerHeight(AndroidUtilities.dp(8));
            addView(listView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns null for the placeholder row, but isEnabled keeps that row
                    // from firing item clicks, so orgMode is non-null here.
                    OrgMode orgMode = adapter.getItem(position);
                    // Only audited entries (ifAudit == 1) go on to login; others just show a
                    // notice that names the organization and asks the user to wait.
                    if (adapter.isUsable(position)) {
                        UserConfig.getInstance().clearCompany();
                        UserConfig.getInstance().putCompany(orgMode.getOrgGuid(), orgMode.getName());
                        isNew = orgMode.getStatus() == 2;
                        // The stored user takes the organization's doctor guid and flags and is
                        // saved before processLoginResponse, which reloads it to add the hx
                        // password.
                        UserMode userMode = UserController.getInstance().loadUser();
                        userMode.setGuid(orgMode.getWsDocGuid());
                        userMode.setIfRegHx(orgMode.getIfRegHx());
                        userMode.setIfSync(orgMode.getIfSync());
                        userMode.setStatus(orgMode.getStatus());
                        UserController.getInstance().putValue(userMode);
                        processLoginResponse(userGuid, formatPassword, phone, hxpwd, orgMode.getOrgGuid(), orgMode.getName());
                    } else {
                        needShowAlert(getString(R.string.app_name), orgMode.getName() + "尚未通过您的审核，请耐心等待");
                    }
                }
            });
        }

        private InputAlertCell inputAlertCell;
        private AlertDialog dialog;

        @Override
        public void setParams(Bundle params) {
            super.setParams(params);
            // Null params leave both the current params and the list untouched.
            if (params != null) {
                this.currentParams = params;
                adapter.bindData(orgModes);
            }
        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        @Override
        public boolean needNextButton() {
            // The add button shows only when the running package name is exactly the doctor app
            // package.
            return TextUtils.equals(getPackageName(), "com.welritor.rhealth.doctor");
        }

        @Override
        public void onBackPressed() {
            currentParams = null;
        }

        @Override
        public void onNextPressed() {
            showAddOrgAlert();
        }

        @Override
        public void onShow() {
            super.onShow();
            AndroidUtilities.hideKeyboard(getCurrentFocus());
        }

        @Override
        public String getHeaderName() {
            return "选择组织机构";
        }

        /**
         * The input cell and the dialog are built once and reused; on later calls the previous
         * text is cleared and the same dialog is shown again.
         */
        private void showAddOrgAlert() {
            if (inputAlertCell == null) {
                inputAlertCell = new InputAlertCell(ChooseOrgActivity.this);
                inputAlertCell.setValue("添加组织机构", "请输入组织机构代码", "组织机构代码");
                inputAlertCell.setInputType(48);
                inputAlertCell.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                inputAlertCell.setOnDoneClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = inputAlertCell.getText().toString();
                        // Empty input keeps the dialog open and shows a toast, so the user can
                        // retry.
                        if (TextUtils.isEmpty(text)) {
                            ToastCell.toast(ChooseOrgActivity.this, "组织机构号不能为空");
                            return;
                        }
                        // The entered code is sent as the organization guid; setDoctorOrg later
                        // compares it with each returned guid to pick the new current company.
                        setDoctorOrg(phone, text);
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ChooseOrgActivity.this);
            // builder takes effect only on the first call, while no dialog exists yet.
            if (dialog == null) {
                dialog = builder.setView(inputAlertCell).show();
            } else {
                inputAlertCell.clearText();
                dialog.show();
            }
            // The listener is set again on every call, and hiding the keyboard waits 100 ms after
            // the dismissal.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtilities.hideKeyboard(inputAlertCell);
                        }
                    }, 100);
                }
            });
        }

        /**
         * Sends the phone, the entered code and this package name. A result of "0000" means
         * success, and the reply's data.orgs array then becomes the complete new list.
         */
        private void setDoctorOrg(String phone, final String orgGuid) {
            needShowProgress("正在添加组织机构...");
            Map<String, Object> params = new HashMap<>();
            params.put("Phone", phone);
            params.put("Orgguid", orgGuid);
            params.put("AppName", getPackageName());
            XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Login", "setDoctorOrg", params);
            XConnectionManager.getInstance().sendXRequest(1, xProtocol, new XDelegate() {
                @Override
                public void run(JsonNode response, Exception e) {
                    needHideProgress();
                    if (e == null) {
                        if (TextUtils.equals("0000", response.get("result").asText())) {
                            JsonNode data = response.get("data");
                            JsonNode orgs = data.get("orgs");
                            // Recreated when the intent gave no list, because it is cleared and
                            // refilled below.
                            if (orgModes == null) {
                                orgModes = new ArrayList<>();
                            }
                            orgModes.clear();
                            for (JsonNode org : orgs) {
                                OrgMode orgMode = new OrgMode(org);
                                orgModes.add(orgMode);
                                // Only the entry whose guid equals the entered code becomes the
                                // current company and updates the stored user, in the same steps
                                // as tapping an audited row; login itself is not run here.
                                if (orgMode.getOrgGuid().equals(orgGuid)) {
                                    UserConfig.getInstance().clearCompany();
                                    UserConfig.getInstance().putCompany(orgMode.getOrgGuid(), orgMode.getName());
                                    isNew = orgMode.getStatus() == 2;
                                    UserMode userMode = UserController.getInstance().loadUser();
                                    userMode.setGuid(orgMode.getWsDocGuid());
                                    userMode.setIfRegHx(orgMode.getIfRegHx());
                                    userMode.setIfSync(orgMode.getIfSync());
                                    userMode.setStatus(orgMode.getStatus());
                                    UserController.getInstance().putValue(userMode);
                                }
                            }
                            // Rebinding copies the refreshed list into the adapter so the added
                            // entry and its audit state appear.
                            adapter.bindData(orgModes);
                        } else {
                            throw new RxException(response.get("msg").asText());
                        }
                    } else {
                        // Network or request errors show as an alert with the exception message
                        // appended.
                        needShowAlert(getString(R.string.app_name), "添加组织机构失败:" + e.getMessage());
                    }
                }
            });
        }

        /**
         * Keeps its own copy of the entries. With no entries it reports one placeholder row that
         * offers to add an organization.
         */
        private class MyAdapter extends BaseAdapter {
            List<OrgMode> orgModes = new ArrayList<>();
            private boolean isEmpty = true;

            public void bindData(List<OrgMode> data) {
                orgModes.clear();
                if (data != null && data.size() > 0) {
                    orgModes.addAll(data);
                }
                // isEmpty is recomputed on every bind and drives the count, view type, item,
                // enabled state and usability below.
                isEmpty = orgModes.size() == 0;
                notifyDataSetChanged();
            }

            @Override
            public int getViewTypeCount() {
                // Two view types, so any recycled view passed to getView matches the row's type
                // and the casts there hold.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return isEmpty ? VIEW_TYPE_EMPTY : VIEW_TYPE_ORG;
            }

            @Override
            public int getCount() {
                // An empty list still yields one row, the placeholder, so the prompt to add is
                // visible.
                return isEmpty ? 1 : orgModes.size();
            }

            @Override
            public OrgMode getItem(int position) {
                return isEmpty ? null : orgModes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                return !isEmpty;
            }

            public boolean isUsable(int position) {
                if (isEmpty) {
                    return false;
                }
                // An entry counts as usable only when ifAudit is exactly 1; this same test picks
                // the row label and what a tap does.
                return getItem(position).getIfAudit() == 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final int type = getItemViewType(position);
                if (type == VIEW_TYPE_ORG) {
                    if (convertView == null) {
                        convertView = new ValueStateCell(getContext());
                    }
                    ValueStateCell cell = (ValueStateCell) convertView;
                    cell.setValue(getItem(position).getName(), 0xFF212121);
                    String state;
                    int colorId;
                    // Audited rows read "audited" in the primary text color; others read "pending
                    // review" in a lighter color.
                    if (isUsable(position)) {
                        state = "已审核";
                        colorId = getResources().getColor(R.color.text_primary);
                    } else {
                        state = "待审核";
                        colorId = getResources().getColor(R.color.body_text_3);
                    }
                    cell.setState(state, colorId);
                    cell.setBackgroundResource(R.drawable.list_selector_white_radius);
                } else {
                    if (convertView == null) {
                        convertView = new EmptyCell(getContext());
                    }
                    EmptyCell cell = (EmptyCell) convertView;
                    cell.setInfoView("您还没有加入任何组织机构，请点击下方添加组织机构");
                    cell.setActionBtn("添加组织机构");
                    // The placeholder's button opens the same add dialog as the next button.
                    cell.setOnActionClickListener(new EmptyCell.OnActionClickListener() {
                        @Override
                        public void onActionClick() {
                            showAddOrgAlert();
                        }
                    });
                }
                return convertView;
            }
        }

    }

    /**
     * Saves the login for the chosen organization and configures the video and IM session, then
     * hands off to onLoginCallback on the UI thread. userGuid serves as both login name and user
     * guid, and pwd is the formatted password from the intent.
     */
    private void processLoginResponse(String userGuid, String pwd, String phone, String hxPwd, String orgGuid, String orgName) {

        // Clearing the user before writing the company and the new user data keeps values from an
        // earlier login out of the saved config.
        UserConfig.clearUser();
        UserConfig.getInstance().clearCompany();
        UserConfig.getInstance().putCompany(orgGuid, orgName);
        UserData userData = new UserData.Builder().withLogin(userGuid, pwd).withPhone(phone).withUserGuid(userGuid).build();
        UserConfig.getInstance().saveConfig(userData);
        // Reloading right after saving makes the in-memory config match what was just written
        // before the session setup below reads it.
        UserConfig.getInstance().loadConfig();

        // Old sessions are cleared before the new config is saved, so only this login's IM
        // identity and sign remain.
        UserVideoSession.getInstance().clearSessions();
        UserVideoSession.IMVideoConfig config1 = new UserVideoSession.IMVideoConfig();
        // IM SDK app id
        config1.appID = 0;
        config1.appType = 9989;
        config1.userID = userIMToken;
        config1.userSign = userIMPassword;
        config1.videoURL = FacadeConfig.getUrl();
        config1.userName = AppApplication.txtIMUserName;
        // The auth token is read from FacadeTokenNew at this moment, so it has to be set already
        // when an organization is chosen.
        config1.appToken = FacadeTokenNew.getInstance().getAuthToken();
        UserVideoSession.getInstance().saveConfig(config1);
        FacadeToken.getInstance().init();
        // Reloaded after the save in the click handler, so the hx password is added on top of the
        // organization fields stored there.
        UserMode userMode = UserController.getInstance().loadUser();
        userMode.setHxPwd(hxPwd);
        UserController.getInstance().putValue(userMode);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                needHideProgress();
                onLoginCallback(true);
            }
        });
    }

    /**
     * On success, notifies session listeners, prepares the per-user database keyed by the client
     * user id and starts IM login; the IM callbacks then call loadData. On failure, IM setup is
     * skipped and loadData runs directly.
     */
    protected void onLoginCallback(boolean success) {
        if (success) {
            UserSession.getInstance().onChanged();
            UserConfig.getInstance().checkAppAccount();
            String userId = UserConfig.getInstance().getClientUserId();
            DBInterface.instance().initDBHelpForUser(this, userId);
            TXIMHelper.getInstance().initIMConfig(userIMToken, userIMPassword, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // Any IM error other than 6208 still goes on to data sync. 6208 is handled as
                    // the account being signed in on another device, which clears sessions and
                    // logs out.
                    if (code != 6208) {
                        loadData();
                    } else {
                        Toast.makeText(ChooseOrgActivity.this, "账号在其他设备登录！", Toast.LENGTH_SHORT).show();
                        UserVideoSession.getInstance().clearSessions();
                        UserConfig.needLoginOut();

                    }
                    Log.e("IM_ERROR", "errorCode" + code + "error" + desc);
                }

                @Override
                public void onSuccess() {
                    // Called only to create the message event singleton before sync starts.
                    MessageEvent.getInstance();
                    loadData();
                }
            });
        } else {
            loadData();
        }
        // Runs right after IM login is started, without waiting for its callbacks.
        UIOpenHelper.openHomeActivity(this);
    }

    /**
     * Checks that the facade URL answers by opening and closing a stream on an IO thread, then on
     * the main thread either syncs contacts and groups or reports a network error. Every path ends
     * by opening the home screen and finishing this activity.
     */
    private void loadData() {
        RxObservable.just(new Object[0]).observeOn(Schedulers.io()).map(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] objects) {
                try {
                    URL url = new URL(FacadeConfig.getUrl());
                    url.openStream().close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean response) {
                if (response) {
                    final long startMillis = System.currentTimeMillis();
                    RequestManager.getAllContacts(ChooseOrgActivity.this, new RequestManager.RequestDelegate<List<ContactEntity>>() {
                        @Override
                        public void run(List<ContactEntity> response, RequestManager.RequestError error) {
                            android.util.Log.e("time1", "getAllContacts===" + (System.currentTimeMillis() - startMillis));
                            // Groups are fetched only after contacts succeed. The group result and
                            // error are not checked, so home opens either way.
                            if (error == null) {
                                RequestManager.getContactGroup(ChooseOrgActivity.this, new RequestManager.RequestDelegate<List<ContactGroupEntity>>() {
                                    @Override
                                    public void run(List<ContactGroupEntity> response, RequestManager.RequestError error) {
                                        android.util.Log.e("time2", "getContactGroup===" + (System.currentTimeMillis() - startMillis));
                                        UIOpenHelper.openHomeActivity(ChooseOrgActivity.this);
                                        finish();
                                    }
                                });
                            } else {
                                // If contacts fail, the group fetch is skipped and home opens at
                                // once.
                                UIOpenHelper.openHomeActivity(ChooseOrgActivity.this);
                                finish();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "同步数据失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    // After the toast, home opens with a 1000 ms delay rather than immediately.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            UIOpenHelper.openHomeActivity(ChooseOrgActivity.this);
                            finish();
                        }
                    }, 1000);
                }
            }
        });
    }
}
