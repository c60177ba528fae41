/*
 * Shows and saves a doctor's profile form, built from the current user's stored data: a header row
 * with phone number and avatar, a divider, then one row per profile field. onCreate starts
 * initWorkshop, which builds the workshop of field templates off the main thread and then
 * refreshes value page 0, whose adapter draws the rows. Tapping a field opens its input page or
 * toggles a checkbox. Tapping the avatar starts camera or gallery capture and then an upload.
 * onActionPressed checks the fields, sends a UserMode update and finishes on success. avatarUrl is
 * shared by header binding, upload callbacks and save.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.io.image.CameraTools;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.HeaderCell;
import com.welritor.android.ui.input.cells.TextCheckCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.qcloud.UploadFileTask;
import com.welritor.qcloud.UploadSignDoctorHandler;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.cell.UserInfoCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.helper.MatchesHelper;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.templates.ICheckboxPageTemplate;
import com.welritor.rhealth.library.ui.input.templates.IValuePageTemplate;
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InputUserInfoActivity extends ReceiptBillActivity {
    /**
     * Input page types registered through onCreateInputViews. processTemplateCellPressedAction
     * opens a page only when its mapped type was registered here, so a field whose mapped type is
     * missing from this list cannot be edited.
     */
    public final static int[] INPUTTYPES = new int[]{
            103,
            104,
            109,
            105,
            111,
            112,
    };
    /**
     * Created in onCreateValueViews and used by the upload callbacks to redraw the header after
     * the avatar changes.
     */
    private OnlineReceiptContentAdapter adapter;
    private ReceiptBillWorkshop receiptWorkshop;
    /**
     * Read from the "isNew" intent extra, false by default. It decides whether a successful save
     * returns RESULT_OK to the caller.
     */
    private boolean isNew;
    /**
     * Starts empty, is filled from the stored user the first time the header is bound, is replaced
     * by each upload, and is sent as the avatar on save (as "" when empty).
     */
    private String avatarUrl;
    /**
     * Avatar value from before the newest capture, put back into avatarUrl by onFailed.
     */
    private String previousAvatarUrl;
    private CameraTools cameraTools;
    private UploadFileTask uploadFileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the form is built so it is set before any save callback can use it.
        isNew = getIntent().getBooleanExtra("isNew", false);
        onCreateInputViews(INPUTTYPES);
        initWorkshop();

        // The camera delegate first stores the local image path in avatarUrl and then starts the
        // upload. A successful upload replaces that path with the uploaded URL; a failed one puts
        // the previous avatar back.
        cameraTools = new CameraTools(InputUserInfoActivity.this, new CameraTools.Delegate() {
            @Override
            public void onProcessCompleted(String resultPath, String uploadUrl) {
                // The old value must be kept before avatarUrl is overwritten; otherwise a failed
                // upload would restore the new path.
                previousAvatarUrl = avatarUrl;
                avatarUrl = uploadUrl;
                uploadPhoto();
            }
        });
        // The base URL and auth token are read once here, so later uploads keep using the token
        // that was current when the activity was created.
        uploadFileTask = new UploadFileTask(InputUserInfoActivity.this, FacadeConfig.getUrl(), FacadeTokenNew.getInstance().getAuthToken(), "YOUR_QCLOUD_APP_ID", "mobile", new UploadSignDoctorHandler(FacadeConfig.getUrl(), FacadeTokenNew.getInstance().getAuthToken()));
    }

    @Override
    protected SparseArray<ContentValuePage> onCreateValueViews() {
        // A single value page under key 0, which initWorkshop refreshes once the workshop exists.
        SparseArray<ContentValuePage> binds = new SparseArray<>();
        adapter = new OnlineReceiptContentAdapter();
        binds.put(0, new ContentPage(this, adapter, this));
        return binds;
    }

    protected void initWorkshop() {
        // Emits one item: create() runs on an io thread, then the page update runs on the main
        // thread. Until then receiptWorkshop is null, and the adapter shows only the header and
        // divider rows.
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        receiptWorkshop = create();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Runs only after receiptWorkshop is assigned, so the page redraw already
                        // sees the workshop's rows.
                        findValuePage(0).update();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A template page is opened only for RESULT_OK and only when the request code matches a
        // workshop template. Cancelled or unmatched results skip this.
        if (resultCode == Activity.RESULT_OK) {
            IPageTemplate pageTemplate = receiptWorkshop.getTemplate(requestCode);
            if (pageTemplate != null) {
                Bundle bundle = data.getExtras();
                gotoPage(requestCode, true, pageTemplate, bundle, true);
            }
        }
        // Every result, cancelled ones too, goes on to cameraTools so it can finish a camera or
        // gallery request that this activity started.
        cameraTools.onActivityResult(requestCode, resultCode, data);
    }

    //处理表单的填写项
    private ReceiptBillOnlineWorkshop create() {
        // Each field starts from the locally stored user. The order in which items are added here
        // is the order of the template indices 0 to 8 that onActionPressed reads.
        UserMode userMode = UserController.getInstance().loadUser();
        ReceiptBillOnlineWorkshop workshop = new ReceiptBillOnlineWorkshop(this);
        List<InputItem> items = new ArrayList<>();
        {
            InputItem item = new InputItem("name", 103);
            item.setName("姓名");
            item.setValue(userMode.getName());
            items.add(item);
            // Length bounds are set after the item is added; that works because the list holds the
            // same object.
            item.setMaxMinLength(10, 2);
        }

        {
            InputItem item = new InputItem("sex", 105);
            item.setName("性别");
            // Sex is stored as the codes 0, 1 and 2. The current value is turned into a string so
            // it matches a code here, and onActionPressed parses it back with Integer.parseInt.
            item.setLookupSource("[0,保密][1,男][2,女]");
            item.setValue(String.valueOf(userMode.getSex()));
            Log.e("value", String.valueOf(userMode.getSex()));
            items.add(item);
        }


        {
            InputItem item = new InputItem("job", 103);
            item.setName("职位");
            item.setMaxMinLength(20, 0);
            item.setValue(userMode.getJob());
            items.add(item);
        }

        {
            InputItem item = new InputItem("subject", 103);
            item.setName("科室");
            item.setMaxMinLength(20, 0);
            item.setValue(userMode.getSubject());
            items.add(item);
        }

        {
            InputItem item = new InputItem("workPlace", 103);
            item.setName("工作地点");
            item.setMaxMinLength(30, 0);
            item.setValue(userMode.getWorkPlace());
            items.add(item);
        }

        {
            InputItem item = new InputItem("practiceNum", 111);
            item.setName("执业证号");
            // The two bounds differ per field, for example 27 and 24 for the practice number and
            // 18 and 15 for the ID card.
            item.setMaxMinLength(27, 24);
            item.setValue(userMode.getPracticeNum());
            items.add(item);
        }

        {
            InputItem item = new InputItem("idCardNum", 112);
            item.setName("身份证号");
            item.setMaxMinLength(18, 15);
            item.setValue(userMode.getIdCardNum());
            items.add(item);
        }

        {
            InputItem item = new InputItem("bankNum", 111);
            item.setName("银行账户");
            item.setMaxMinLength(21, 16);
            item.setValue(userMode.getBankNum());
            items.add(item);
        }

        {
            InputItem item = new InputItem("bankName", 103);
            item.setName("开户银行");
            item.setMaxMinLength(30, 0);
            item.setValue(userMode.getBankName());
            items.add(item);
        }

        // The workshop gets the full list at once, so it must be complete before this call.
        workshop.bindData(items);

        return workshop;
    }

    /**
     * Overwrites characters from startIndex with replacement, keeping the length the same.
     * Example: textReplace("abcdef", "XY", 2) gives "ab" + "XY" + "ef" = "abXYef". startIndex plus
     * replacement.length() must not go past raw.length(), or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String textReplace(String raw, String replacement, int startIndex) {
        String start = raw.substring(0, startIndex);
        String end = raw.substring(startIndex + replacement.length(), raw.length());
        return start + replacement + end;
    }

    @Override
    protected void onActionPressed() {
        // Indices follow create(): 0 name, 1 sex, 2 job, 3 subject, 4 work place, 5 practice
        // number, 6 ID card, 7 bank number, 8 bank name. Reordering items there means renumbering
        // the reads here.
        IValuePageTemplate pageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(0);
        String name = pageTemplate.getDataValue();
        if (TextUtils.isEmpty(name)) {
            ToastCell.toast(InputUserInfoActivity.this, "请填写姓名");
            return;
        }

        LookupTemplate lookupTemplate = (LookupTemplate) receiptWorkshop.getTemplate(1);
        // Sex has no empty check, since the lookup is read as one of its codes.
        String sex = lookupTemplate.getDataValue();
        IValuePageTemplate valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(2);
        String job = valuePageTemplate.getDataValue();
        if (TextUtils.isEmpty(job)) {
            ToastCell.toast(InputUserInfoActivity.this, "请填写职位");
            return;
        }

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(3);
        String subject = valuePageTemplate.getDataValue();
        if (TextUtils.isEmpty(subject)) {
            ToastCell.toast(InputUserInfoActivity.this, "请填写科室");
            return;
        }

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(4);
        String addr = valuePageTemplate.getDataValue();
        if (TextUtils.isEmpty(addr)) {
            ToastCell.toast(InputUserInfoActivity.this, "请填写工作地点");
            return;
        }

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(5);
        String practiceNum = valuePageTemplate.getDataValue();
        if (TextUtils.isEmpty(practiceNum)) {
            ToastCell.toast(InputUserInfoActivity.this, "请填写执业证号");
            return;
        }

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(6);
        String idCardNum = valuePageTemplate.getDataValue();

        // The ID card number may be left empty. If it is filled in, it must pass
        // MatchesHelper.isIDCardNum.
        if (!TextUtils.isEmpty(idCardNum) && !MatchesHelper.isIDCardNum(idCardNum)) {
            ToastCell.toast(InputUserInfoActivity.this, "身份证号格式错误");
            return;
        }

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(7);
        // Bank account and bank name are sent as they are, with no empty or format check.
        String bankNum = valuePageTemplate.getDataValue();

        valuePageTemplate = (IValuePageTemplate) receiptWorkshop.getTemplate(8);
        String bankName = valuePageTemplate.getDataValue();

        needShowProgress("正在保存....");
        // The progress indicator is shown before the request and hidden first thing in the
        // callback, so it clears whether the save succeeds or fails.
        UserMode userMode = new UserMode.Builder()
                .buildName(name)
                .buildSex(Integer.parseInt(sex))
                .buildJob(job)
                .buildSubject(subject)
                .buildWorkPlace(addr)
                .buildEmail("")
                .buildAvatar(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl)
                .buildPracticeNum(practiceNum)
                .buildIdCardNum(idCardNum)
                .buildBankNum(bankNum)
                .buildBankName(bankName)
                .build();
        // requestGuid comes from the parent activity and tags this request.
        RequestManager.udpateUserInfo(requestGuid, userMode, new RequestManager.RequestDelegate<UserMode>() {
            @Override
            public void run(UserMode response, RequestManager.RequestError error) {
                needHideProgress();
                if (error == null) {
                    AppNotification.getInstance().postNotificationName(AppNotification.UPDATE_USER_INFO);
                    ToastCell.toast(InputUserInfoActivity.this, "保存成功");
                    // Only a new profile returns RESULT_OK. An edit just finishes, after the
                    // UPDATE_USER_INFO notification has told listeners to reload.
                    if (isNew) {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                } else {
                    ToastCell.toast(InputUserInfoActivity.this, "保存失败");
                }
            }
        });
    }

    /**
     * Type 102 is toggled in place and opens no page. Any other type is mapped with
     * processInputType and opened through setPage.
     */
    private void processTemplateCellPressedAction(IPageTemplate data) {
        int viewType = data.getInputType();
        if (viewType == 102) {
            if (data instanceof ICheckboxPageTemplate) {
                ((ICheckboxPageTemplate) data).toggleValue();
            }
        } else {
            int type = processInputType(viewType);
            // Mapped types with no registered input view are ignored, so the tap does nothing.
            if (inputViews.indexOfKey(type) >= 0) {
                setPage(type, true, true, data, null, false);
            }
        }
    }

    @Override
    protected String getValueViewHeaderName() {
        return "医生信息";
    }

    @Override
    protected String setActionText() {
        return "保存";
    }

    private void pickPhoto() {
        new AlertDialog.Builder(InputUserInfoActivity.this)
                .setItems(new CharSequence[]{"拍摄照片", "从相册中选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Choice 0 opens the camera and choice 1 opens the gallery. Both
                                // end in the CameraTools delegate set up in onCreate.
                                if (which == 0) {
                                    cameraTools.openCamera();
                                } else if (which == 1) {
                                    cameraTools.openPicture();
                                }
                            }
                        }
                ).create().show();
    }

    //上传头像
    private void uploadPhoto() {
        needShowProgress("正在上传头像...");
        // A fresh random UUID labels each upload for the task's callbacks.
        String uuid = UUID.randomUUID().toString();
        uploadFileTask.uploadPhoto(uuid, avatarUrl, new UploadFileTask.UploadDelegate() {
            @Override
            public void onProgress(String uuid, Long progress) {

            }

            @Override
            public void onCompleted(String uuid, String resultMode) {
                // Assigned on the upload's callback thread. Only the redraw and toast below are
                // posted to the UI thread.
                avatarUrl = resultMode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateAdapter();
                        needHideProgress();
                        ToastCell.toast(InputUserInfoActivity.this, "上传头像成功");
                    }
                });

            }

            @Override
            public void onFailed(String uuid, String responseMode, String errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Puts back the value saved in the camera delegate, then redraws so the
                        // header shows the earlier avatar again.
                        avatarUrl = previousAvatarUrl;
                        adapter.updateAdapter();
                        needHideProgress();
                        ToastCell.toast(InputUserInfoActivity.this, "上传头像失败");
                    }
                });
            }
        });
    }

    // text-like input types all share the text input page
    private int processInputType(int viewType) {
        // Example: the practice number's 111 and the ID card's 112 both map to 103, while sex's
        // 105 is returned unchanged.
        switch (viewType) {
            case 103:
            case 108:
            case 110:
            case 111:
            case 112:
                return 103;
        }
        return viewType;
    }

    class OnlineReceiptContentAdapter extends ContentAdapter {

        /**
         * Total rows: 2 fixed rows plus whatever the workshop adds.
         */
        private int rowCount;
        private int row_head;
        private int row_divider;
        private int VIEW_TYPE_HEAD = 1;
        private int VIEW_TYPE_DIVIDER = 2;


        @Override
        public void updateAdapter() {
            // The header is always row 0 and the divider row 1, so workshop rows start at index 2.
            rowCount = 0;
            row_head = rowCount++;
            row_divider = rowCount++;
            if (receiptWorkshop != null) {
                // The workshop receives the next free row index and returns the new total.
                rowCount = receiptWorkshop.updateAdapter(rowCount);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Types 1 and 2 are for the fixed rows. Workshop rows use their own types, and a -1
            // from the workshop falls back to 0.
            if(position==row_head) return VIEW_TYPE_HEAD;
            if(position==row_divider) return VIEW_TYPE_DIVIDER;
            if (receiptWorkshop != null) {
                int type = receiptWorkshop.getRowViewType(position);
                if (type != -1) {
                    return type;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEAD) {
                UserInfoCell cell = new UserInfoCell(parent.getContext());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
                // content.
                cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(cell);
            } else if(viewType == VIEW_TYPE_DIVIDER) {
                SectionDividerCell cell = new SectionDividerCell(parent.getContext());
                cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new Holder(cell);
            }else {
                if (viewType == 103) {
                    TextDetailCell cell = new TextDetailCell(parent.getContext());
                    cell.setBackgroundColor(Color.WHITE);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    return new Holder(cell);
                }else if (viewType == 102) {
                    TextCheckCell cell = new TextCheckCell(parent.getContext());
                    cell.setBackgroundColor(Color.WHITE);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    return new Holder(cell);
                } else if (viewType == 101) {
                    HeaderCell cell = new HeaderCell(parent.getContext());
                    cell.setBackgroundColor(Color.WHITE);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    return new Holder(cell);
                } else if (viewType == 107) {
                    EmptyCell cell = new EmptyCell(parent.getContext());
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    // Type 107 is a fixed 16dp blank spacer with no background color.
                    cell.setHeight(AndroidUtilities.dp(16));
                    return new Holder(cell);
                } else if (viewType == 104
                        || viewType == 109
                        || viewType == 105
                        || viewType == 108
                        || viewType == 110
                        || viewType == 111
                        || viewType == 112
                        ) {
                    TextValueCell cell = new TextValueCell(parent.getContext());
                    cell.setBackgroundColor(Color.WHITE);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    return new Holder(cell);
                } else {
                    // Type 0, the fallback for rows the workshop cannot type, lands here as a
                    // plain text detail cell.
                    TextDetailCell cell = new TextDetailCell(parent.getContext());
                    cell.setBackgroundColor(Color.WHITE);
                    cell.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    return new Holder(cell);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == row_head) {
                UserInfoCell cell = (UserInfoCell) holder.itemView;
                UserMode user = UserController.getInstance().loadUser();
                cell.setName(user.getPhone());
                // The stored avatar is used only while avatarUrl is empty, so an uploaded or
                // restored value survives later redraws. Seeding it here also means saving keeps
                // the existing avatar.
                avatarUrl = TextUtils.isEmpty(avatarUrl) ? (avatarUrl = user.getAvatar()) : avatarUrl;
                cell.setAvatar(avatarUrl);
                // The listener is set again on every bind, so tapping the avatar always opens the
                // photo source dialog.
                cell.setOnAvatarClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickPhoto();
                    }
                });
            } else {
                if (receiptWorkshop != null) {
                    // Every row except the header, the divider included, is handed to the workshop
                    // to bind. Taps come back through processTemplateCellPressedAction.
                    receiptWorkshop.onBindViewHolder(holder, position, new ReceiptBillWorkshop.HolderDelegate() {
                        @Override
                        public void onCellPressed(IPageTemplate data) {
                            processTemplateCellPressedAction(data);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }
    }
}
