/*
 * Shows one patient's profile as a scrolling list with a two-button bar underneath. onCreate reads
 * the contact and flags from the Intent, builds the list and buttons, then sends an order-history
 * request and a medical-record request. Each successful reply stores its model and calls update(),
 * which renumbers the row_* position fields and count. MyAdapter compares every position against
 * those same fields to choose, create and fill a row, so update() must run after any model change.
 * The buttons open a chat or a prescription screen and close this one.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.mode.OrderMode;
import com.welritor.rhealth.doctor.ui.adapter.RecyclerViewAdapter;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.MedicalRecordCell;
import com.welritor.rhealth.doctor.ui.cell.OrderItemCell;
import com.welritor.rhealth.doctor.ui.cell.TittleInfoCell;
import com.welritor.rhealth.doctor.ui.cell.UserInfoCell;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;
import com.tencent.imsdk.TIMConversationType;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class PatientInfoActivity extends BaseActivity {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * VIEW_TYPE_INFO is the fallback for any position no other check matches.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    private static final int VIEW_TYPE_TITLE = 2;
    private static final int VIEW_TYPE_INFO = 3;
    private static final int VIEW_TYPE_ACTION = 4;
    private static final int VIEW_TYPE_ORDER = 5;
    private static final int VIEW_TYPE_HISTORY_ORDER = 6;
    private static final int VIEW_TYPE_RECORD = 7;

    private ContactEntity contact;
    /**
     * Read from the "order_type" extra with -1 as default; 1000 and 1001 pick a prescription
     * screen directly, and any other value shows the chooser in openOrder.
     */
    private int orderType;
    /**
     * Stays null until the record request succeeds; while null, update() leaves out the record
     * row.
     */
    private MedicalRecordModel recordModel;
    /**
     * Stays null until the order-history request succeeds; while null, update() leaves out the
     * history-order row.
     */
    private OrderMode orderMode;
    private ContactGroupEntity groupEntity;
    private boolean ifSelect;
    private boolean ifPhoto;

    /**
     * count is the total row count, and each row_* field holds one row's list position, all
     * recomputed by update(); the four optional positions are reset to -1 there when their row is
     * absent.
     */
    private int count;
    private int row_user;
    private int row_divider1;
    private int row_title;
    private int row_health_info;
    private int row_history;
    private int row_phone;
    private int row_sex;
    private int row_group;
    private int row_order_start;
    private int row_order_end;
    private int row_history_order;
    private int row_record;
    private int row_order_title;
    private int row_divider2;
    private int row_remark;

    private MyAdapter adapter;

    /**
     * Formats the medical record's creation time in the record row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
        // the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(container, actionBar);
        container.addView(actionBar);
        container.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("患者信息");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only item id -1 is handled; it closes the screen.
                if (id == -1) {
                    finish();
                }
            }
        });

        // contact is dereferenced on the next line and by the buttons and requests, so callers
        // must pass a ContactEntity under "contact".
        contact = ((ContactEntity) getIntent().getSerializableExtra("contact"));
        groupEntity = DataManager.getGroupByID(contact.getGroupID());
        ifSelect = getIntent().getBooleanExtra("ifSelect", false);
        ifPhoto = getIntent().getBooleanExtra("ifPhoto", false);
        orderType = getIntent().getIntExtra("order_type", -1);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before update(), because update() ends by calling
        // adapter.notifyDataSetChanged().
        adapter = new MyAdapter();

        // With neither model loaded this gives nine rows: user 0, divider 1, health info 2,
        // divider 3, title 4, phone 5, sex 6, remark 7, group 8.
        update();

        recyclerView.setAdapter(adapter);

        container.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));

        LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        TextView btnHomepage = new TextView(this);
        btnHomepage.setBackgroundResource(R.drawable.btn_primary);

        btnHomepage.setTextColor(0xffffffff);
        btnHomepage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        btnHomepage.setMaxLines(1);
        btnHomepage.setSingleLine(true);
        btnHomepage.setEllipsize(TextUtils.TruncateAt.END);
        btnHomepage.setGravity(Gravity.CENTER);
        btnHomepage.setBackgroundResource(R.drawable.btn_primary);
        btnHomepage.setText("发送消息");
        // Both buttons take width -1 with weight 1.0f, so they split the row equally; the outer
        // margins are 16 and the inner ones 8.
        line.addView(btnHomepage, LayoutHelper.createLinear(-1, 40, 1.0f, 16, 8, 8, 8));

        TextView btnOrderOnline = new TextView(this);
        btnOrderOnline.setBackgroundResource(R.drawable.btn_primary);
        btnOrderOnline.setTextColor(0xffffffff);
        btnOrderOnline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        btnOrderOnline.setMaxLines(1);
        btnOrderOnline.setSingleLine(true);
        btnOrderOnline.setEllipsize(TextUtils.TruncateAt.END);
        btnOrderOnline.setGravity(Gravity.CENTER);
        btnOrderOnline.setText("马上开方");
        btnOrderOnline.setBackgroundResource(R.drawable.btn_primary);
        line.addView(btnOrderOnline, LayoutHelper.createLinear(-1, 40, 1.0f, 8, 8, 16, 8));


        // Opens a one-to-one chat using the contact's name and tx id, then closes this screen.
        RxViewAction.clickNoDouble(btnHomepage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                TXChatActivity.navToTxChat(PatientInfoActivity.this, contact.getName(), contact.getTxId(), TIMConversationType.C2C);
                finish();
            }
        });

        RxViewAction.clickNoDouble(btnOrderOnline).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // orderType 1001 leads to photo upload and 1000 to online ordering; any other
                // value leaves i null and shows the chooser instead.
                Intent i = null;
                if (orderType == 1001) {
                    i = new Intent(PatientInfoActivity.this, PhotoUploadActivity.class);
                } else if (orderType == 1000) {
                    i = new Intent(PatientInfoActivity.this, OrderOnlineActivity.class);
                } else {
                    openOrder();
                }
                // Reached with i null only in the chooser case, where openOrder starts the
                // activity itself.
                if (null != i) {
                    i.putExtra("contact", contact);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    finish();
                }
            }
        });

        container.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The two requests run independently and may answer in either order; each reply calls
        // update(), which always places the history-order row before the record row.
        getHistoryOrder();
        // A failed record request is ignored, so the record row simply never appears.
        RequestManager.getMedicalRecord(requestGuid,contact.getContactID(), "1", new RequestManager.RequestDelegate<MedicalRecordModel>() {
            @Override
            public void run(MedicalRecordModel medicalRecordModel, RequestManager.RequestError error) {
                if (error == null) {
                    recordModel = medicalRecordModel;
                    update();
                }
            }
        });
    }

    /**
     * Lets the user pick online (index 0) or photo prescribing, posts ON_OPEN_ORDER with the same
     * 1000 or 1001 codes that orderType uses, passes the contact on and closes this screen.
     */
    private void openOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = {"在线开方", "拍照开方"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = null;
                        if (which == 0) {
                            i = new Intent(PatientInfoActivity.this, OrderOnlineActivity.class);
                            AppNotification.getInstance().postNotificationName(AppNotification.ON_OPEN_ORDER, 1000);
                        } else {
                            i = new Intent(PatientInfoActivity.this, PhotoUploadActivity.class);
                            AppNotification.getInstance().postNotificationName(AppNotification.ON_OPEN_ORDER, 1001);
                        }
                        i.putExtra("contact", contact);
                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                        finish();
                    }
                }
        );

        // Tapping outside the list dismisses the dialog without starting anything.
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * Assigns positions in display order, counting only the optional rows whose model is loaded.
     * With both models: user 0, divider 1, health info 2, history order 3, record 4, divider 5,
     * title 6, phone 7, sex 8, remark 9, group 10, count 11.
     */
    private void update() {
        count = 0;

        // Resetting to -1 keeps a row from an earlier pass from matching a real position; the
        // order range stays -1..-1, so no position falls inside it.
        row_order_start = -1;
        row_order_end = -1;
        row_history_order = -1;
        row_record = -1;

        row_user = count++;
        row_divider1 = count++;
        row_health_info = count++;

        if (orderMode != null) {
            row_history_order = count++;
        }

        if (recordModel != null) {
            row_record = count++;
        }

        row_divider2 = count++;
        row_title = count++;
        row_phone = count++;
        row_sex = count++;
        row_remark = count++;
        row_group = count++;
        // Rebinds every row, since any position after an inserted optional row shifts.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress toast, then posts Drug/getOrderHistory for this contact with the
     * FacadeTokenNew token. On a "0000" result the data node becomes orderMode and update() adds
     * the history-order row.
     */
    private void getHistoryOrder() {
        ProgressToast.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact.getContactID());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOrderHistory", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception ex) {
                // The toast is cancelled before any check, so it is cleared on error, on an empty
                // reply and on success alike.
                ProgressToast.cancel();
                if (ex == null) {
                    // A null or empty reply is skipped and orderMode keeps its old value.
                    if (jsonNode != null && jsonNode.size() > 0) {
                        Log.e("jsonNode", jsonNode.toString());
                        if (jsonNode.get("result").asText().equals("0000")) {
                            JsonNode data = jsonNode.get("data");
                            orderMode = new OrderMode(data);
                            update();
                        } else {
                            // Any result other than "0000" is raised as an RxException carrying
                            // the server's msg text, and orderMode is left unchanged.
                            throw new RxException(jsonNode.get("msg").asText());
                        }
                    }
                } else {
                    Log.e("jsonNode", ex.getMessage());

                }
            }
        });
    }

    /**
     * Sends the same Drug/getOrderHistory request and handles the reply exactly as getHistoryOrder
     * does, but does not show the progress toast first.
     */
    private void gainAllPatient() {
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact.getContactID());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOrderHistory", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception ex) {
                ProgressToast.cancel();
                if (ex == null) {
                    if (jsonNode != null && jsonNode.size() > 0) {
                        Log.e("jsonNode", jsonNode.toString());
                        if (jsonNode.get("result").asText().equals("0000")) {
                            JsonNode data = jsonNode.get("data");
                            orderMode = new OrderMode(data);
                            update();
                        } else {
                            throw new RxException(jsonNode.get("msg").asText());
                        }
                    }
                } else {
                    Log.e("jsonNode", ex.getMessage());

                }
            }
        });
    }

    /**
     * Reads the activity's row_* fields and count directly, so its positions are only valid after
     * update() has run.
     */
    private class MyAdapter extends RecyclerViewAdapter {



        /**
         * Checks run top to bottom and the first match wins. With both models loaded, position 4
         * equals row_record and gives VIEW_TYPE_RECORD, while position 7 (phone) matches nothing
         * and falls through to VIEW_TYPE_INFO.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == row_user) {
                return VIEW_TYPE_USER;
            } else if (i == row_divider1 || i == row_divider2) {
                return VIEW_TYPE_DIVIDER;
            } else if (i == row_title || i == row_order_title) {
                return VIEW_TYPE_TITLE;
            } else if (i == row_health_info || i == row_history) {
                return VIEW_TYPE_ACTION;
            } else if (i >= row_order_start && i <= row_order_end) {
                return VIEW_TYPE_ORDER;
            } else if (i == row_history_order) {
                return VIEW_TYPE_HISTORY_ORDER;
            } else if (i == row_record) {
                return VIEW_TYPE_RECORD;
            }
            return VIEW_TYPE_INFO;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            //noinspection ResourceType
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (i) {
                case VIEW_TYPE_USER:
                    view = new UserInfoCell(PatientInfoActivity.this);
                    break;
                case VIEW_TYPE_DIVIDER:
                    view = new SectionDividerCell(PatientInfoActivity.this);
                    // Matches the screen's grey background so dividers read as gaps between
                    // sections.
                    view.setBackgroundColor(0xfff0f0f0);
                    break;
                case VIEW_TYPE_TITLE:
                    view = new HeaderCell(PatientInfoActivity.this);
                    break;
                case VIEW_TYPE_ACTION:
                    view = new GroupSectionCell(PatientInfoActivity.this);
                    break;
                case VIEW_TYPE_ORDER:
                    view = new OrderItemCell(PatientInfoActivity.this);
                    break;
                case VIEW_TYPE_HISTORY_ORDER:
                    // The history-order row exists only when orderMode is non-null, so this cell
                    // is always created with a loaded model.
                    view = new TittleInfoCell(orderMode, PatientInfoActivity.this);
                    break;
                case VIEW_TYPE_RECORD:
                    view = new MedicalRecordCell(PatientInfoActivity.this);
                    break;
                default:
                    view = new TextSettingsCell(PatientInfoActivity.this);
                    break;
            }
            // Every row fills the list width and wraps its own height.
            view.setLayoutParams(layoutParams);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int i) {
            final View view = holder.itemView;
            if (i == row_user) {
                UserInfoCell cell = (UserInfoCell) view;
                cell.setName(contact.getName());
                cell.setAvatar(R.drawable.avatar);
            } else if (i == row_history_order) {
                TittleInfoCell cell = (TittleInfoCell) view;
                cell.setTitleAndAction("历史订单", "更多");
                // The title opens the full history list with ORDER_TYPE 1; an item opens the order
                // detail when its type is 0, and the photo order detail for any other type.
                cell.setDelegate(new TittleInfoCell.Delegate() {
                    @Override
                    public void onTitleClick() {
                        Intent intent = new Intent(PatientInfoActivity.this, PatientOrderActivity.class);
                        intent.putExtra("contact_id", contact.getContactID());
                        intent.putExtra("TITLE", "历史订单");
                        intent.putExtra("ORDER_TYPE", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void onOrderItemClick(OrderMode.Info info, int position) {
                        Intent intent;
                        if(info.orderEntity.getType() == 0){
                            intent = new Intent(PatientInfoActivity.this, OrderDetailActivity.class);
                        } else {
                            intent = new Intent(PatientInfoActivity.this, PhotoOrderDetailActivity.class);
                        }
                        intent.putExtra("order_id", info.orderEntity.getOrderID());
                        intent.putExtra("order_status_text", info.orderEntity.getOrderStatusText());
                        startActivity(intent);
                    }
                });
            } else if (i == row_record) {
                MedicalRecordCell cell = (MedicalRecordCell) view;
                cell.setTitleAndAction("病历", "更多");
                // getCreated() is multiplied by 1000L into milliseconds as a long, e.g. 1500000000
                // becomes 1500000000000 before formatting; an empty diagnosis shows placeholder
                // text instead.
                cell.setInfo(dateFormat.format(recordModel.getCreated() * 1000L), TextUtils.isEmpty(recordModel.getDiagnose()) ? "暂无病历" : recordModel.getDiagnose());
                // Tapping the title or the item opens the same record list for this contact.
                cell.setDelegate(new MedicalRecordCell.Delegate() {
                    @Override
                    public void onTitleClick() {
                        Intent intent = new Intent(PatientInfoActivity.this, MedicalRecordActivity.class);
                        intent.putExtra("contact_id", contact.getContactID());
                        startActivity(intent);
                    }

                    @Override
                    public void onOrderItemClick() {
                        Intent intent = new Intent(PatientInfoActivity.this, MedicalRecordActivity.class);
                        intent.putExtra("contact_id", contact.getContactID());
                        startActivity(intent);
                    }
                });
            } else if (i == row_order_title) {
                HeaderCell cell = (HeaderCell) view;
                cell.setText("最近一笔订单");
            } else if (i == row_title) {
                HeaderCell cell = (HeaderCell) view;
                cell.setText("个人信息");
            } else if (i == row_remark) {
                TextSettingsCell cell = (TextSettingsCell) view;
                cell.setTextAndValue("备注名", contact.getNoteName(), true);
            } else if (i == row_phone) {
                final TextSettingsCell cell = (TextSettingsCell) view;
                cell.setTextAndValue("手机号", contact.getPhone(), true);
                cell.setBackgroundResource(R.drawable.list_selector);
                // Opens a confirmation dialog before dialing; the error action discards any
                // throwable from the click stream.
                RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        callPhone(contact.getPhone());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            } else if (i == row_sex) {
                TextSettingsCell cell = (TextSettingsCell) view;
                // A sex of 0 shows the female label and any other value shows the male label.
                cell.setTextAndValue("性别", contact.getSex() == 0 ? "女" : "男", true);
            } else if (i == row_group) {
                TextSettingsCell cell = (TextSettingsCell) view;
                // groupEntity was looked up once in onCreate from the contact's group ID.
                cell.setTextAndValue("分组", groupEntity.getGroupName(), true);
            } else if (i == row_health_info) {
                GroupSectionCell cell = (GroupSectionCell) view;
                cell.setName("健康信息", 16, 0xff212121);
                cell.needAction(true);
                cell.setActionText("查看");
                cell.setBackgroundResource(R.drawable.list_selector);
                cell.setNeedDivider(true);
                RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Passes the phone number, not the contact id, to the health-info screen.
                        Intent intent = new Intent(PatientInfoActivity.this, PatientHealthInfoActivity.class);
                        intent.putExtra("phone", contact.getPhone());
                        startActivity(intent);
                    }
                });
            } else if (i == row_history) {
                GroupSectionCell cell = (GroupSectionCell) view;
                cell.setName("历史订单", 16, 0xff212121);
                cell.needAction(true);
                cell.setActionText("查看");
                cell.setNeedDivider(true);
                cell.setBackgroundResource(R.drawable.list_selector);
                RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(PatientInfoActivity.this, PatientOrderActivity.class);
                        intent.putExtra("contact_id", contact.getContactID());
                        intent.putExtra("TITLE", "历史订单");
                        intent.putExtra("ORDER_TYPE", 1);
                        startActivity(intent);
                    }
                });
            } else if (i >= row_order_start && i <= row_order_end) {
                OrderItemCell cell = (OrderItemCell) view;
                // Every order row except the last one in the range draws a divider.
                cell.setNeedDivider(i != row_order_end);
                // Positions are offset from row_order_start, so the first order row reads item 0.
                final OrderMode.Info orderInfo = orderMode.get(i - row_order_start);
                cell.setValue(orderInfo);
                cell.setBackgroundResource(R.drawable.list_selector);

                RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(PatientInfoActivity.this, OrderDetailActivity.class);
                        intent.putExtra("order_id", orderInfo.orderEntity.getOrderID());
                        intent.putExtra("order_status_text", orderInfo.orderEntity.getOrderStatusText());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns the count set by the last update(), matching the positions the row_* fields
            // describe.
            return count;
        }


    }

    /**
     * Asks before dialing; "拨打" opens the dialer prefilled through a tel: URI, and the negative
     * button has a null listener, so it only dismisses the dialog.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否给\"" + phone + "\"拨打电话？");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).setNegativeButton("取消", null).show();
    }


    /**
     * Posts Doctor/regTxAccount for this contact using the FacadeToken token, unlike the
     * FacadeTokenNew token in the order requests, and hides the progress indicator when any reply
     * arrives.
     */
    public void regTxIM() {
        Map<String, Object> params = new FacadeArgs.MapBuilder().put("ContactId", contact.getContactID()).build();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Doctor", "regTxAccount", params);
        protocol.withToken(FacadeToken.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception ex) {
                PatientInfoActivity.this.needHideProgress();
                if (ex == null) {
                    jsonNode.get("result").asText();
                }
            }
        });


    }

}
