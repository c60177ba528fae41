/*
 * Base screen for composing a prescription order and submitting it. It keeps all input in
 * orderInfoModel and a few selection fields, and shows it as a one-column RecyclerView list. Each
 * user action changes that state and calls update(), which rebuilds every row and reassigns the
 * position_* fields that the click handlers compare against. onCreate starts the order-config and
 * medical-record requests, and their replies fill in fees and defaults. Submitting runs a fixed
 * chain: the subclass check, then voice upload, then signature upload, then the subclass's
 * submitOrder. Subclasses insert their own rows through beforeSuperUpdate and afterSuperUpdate.
 */
package com.welritor.rhealth.doctor.ui.activity.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.qcloud.UploadFileTask;
import com.welritor.qcloud.UploadSignDoctorHandler;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.DecoctionType;
import com.welritor.rhealth.doctor.common.DeliveryType;
import com.welritor.rhealth.doctor.config.CloudConfig;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.CloudConfigModel;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.mode.OrderConfigMode;
import com.welritor.rhealth.doctor.mode.OrderInfoModel;
import com.welritor.rhealth.doctor.mode.VoiceModel;
import com.welritor.rhealth.doctor.ui.activity.AddressManageActivity;
import com.welritor.rhealth.doctor.ui.activity.ChooseShopActivity;
import com.welritor.rhealth.doctor.ui.activity.DoctorAutographActivity;
import com.welritor.rhealth.doctor.ui.activity.InputActivity;
import com.welritor.rhealth.doctor.ui.activity.MyPatientActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientInfoActivity;
import com.welritor.rhealth.doctor.ui.cell.ExpendSectionCell;
import com.welritor.rhealth.doctor.ui.cell.TextCheckCell;
import com.welritor.rhealth.doctor.ui.cell.VoiceDialogCell;
import com.welritor.rhealth.doctor.ui.cell.VoiceInputCell;
import com.welritor.rhealth.doctor.ui.multiType.PhotoNote;
import com.welritor.rhealth.doctor.ui.multiType.PhotoNoteViewBinder;
import com.welritor.rhealth.doctor.ui.multiType.category.ActionCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.AddressCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.AutographCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.ContactCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.DividerCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.ExpendSectionCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.TextCheckCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.TextValueCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.TitleInputCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.VoiceInputCategory;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.ActionProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.AddressProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.AutographProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.BaseProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.ContactProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.DividerProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.ExpendSectionProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TextCheckedProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TextValueProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TitleInputProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.VoiceInputProvider;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.DatePicker;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.xsupport.cloud.core.CloudController;
import com.welritor.xsupport.cloud.sample.UploadSample;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.voice.VoiceRecorder;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.functions.Action1;

/**
 * The class is abstract: concrete screens supply the hooks declared below, and the notification
 * observers it registers in onCreate are removed in onDestroy.
 */
public abstract class SubmitOrderBaseActivity extends com.welritor.rhealth.library.ui.base.BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Request codes for startActivityForResult; onActivityResult handles REQUEST_INPUT and
     * REQUEST_AUTOGRAPH, while REQUEST_TEMPLATE_ID is public and is not handled in this class.
     */
    protected static final int REQUEST_INPUT = 100;
    protected static final int REQUEST_AUTOGRAPH = 101;
    public static final int REQUEST_TEMPLATE_ID = 102;

    public static final int ORDER_TYPE_DRUG = 1000;
    public static final int ORDER_TYPE_PHOTO = 1001;


    /**
     * Keys into orderInfoModel.getFees(). onCreate seeds both with an empty string so the map
     * holds both keys before the config arrives; getOrderConfig, selectDiagnosisFee and
     * selectDecoction then overwrite them with the chosen DrugEntity id.
     */
    public static final String FEE_DIAGNOSIS = "diagnose";
    public static final String FEE_DECOCTION = "boilmedicine";

    /**
     * Each key is sent to InputActivity as the "key" extra and read back in onActivityResult as
     * the name of the result extra, so the edited text must come back under the same key that was
     * sent.
     */
    protected static final String INPUT_COMPLAINT = "INPUT_COMPLAINT";
    protected static final String INPUT_DIAGNOSIS = "INPUT_DIAGNOSIS";
    protected static final String INPUT_ADVICE = "INPUT_ADVICE";

    protected OrderConfigMode configMode;
    /**
     * Formats the order end date with year, month and day unit characters for the date dialog
     * title; setPickerField builds the same shape by hand while the picker moves.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    protected OrderInfoModel orderInfoModel = new OrderInfoModel();
    /**
     * One of the strings in configMode.getDiscount(); getIfDiscount maps it back to its index. It
     * stays empty until the order config arrives, and getIfDiscount then falls back to 0.
     */
    protected String currentDiscount = "";
    /**
     * Row label. onCreate appends a gray suffix once per activity instance, so a second append
     * would double the suffix.
     */
    protected SpannableStringBuilder pairText = new SpannableStringBuilder("付数");
    /**
     * The fee entries currently chosen from the config lists. Both stay null until getOrderConfig
     * receives a non-empty list, and update() adds the diagnosis-fee row only when its entry is
     * non-null.
     */
    protected DrugEntity currentDiagnosisFee, currentDecoctionFee;
    /**
     * When true, update() adds the complaint, diagnosis and advice rows. The value is copied from
     * the section cell's own expanded state on click.
     */
    protected boolean isExpend = false;
    private DatePicker datePicker;
    private AlertDialog pickerDialog;
    protected Items items;
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Holds the recorded file and its length in seconds. A non-null file makes the submit button
     * go through uploadVoice, and the length is shown as mm:ss.
     */
    protected VoiceModel voiceModel;
    /**
     * Mirrors whether a recording is running. It is passed into the voice row so the button shows
     * its pressed state.
     */
    protected boolean voicePressed = false;
    private VoiceDialogCell voiceDialogCell;
    private AlertDialog voiceDialog;
    private VoiceRecorder voiceRecorder;
    /**
     * 云  上传
     */
    protected CloudController cloudController = CloudController.instance();
    /**
     * Becomes false only when fetching the upload config fails; the voice row then refuses to
     * record and repeats the failure toast.
     */
    private boolean cloudValid = true;
    /**
     * Created at the end of onCreate with the facade URL and the auth token of that moment.
     */
    protected UploadFileTask uploadFileTask;
    /**
     * 列表元素位置
     */
    protected int see_medicine_grams;
    protected int position_user;
    protected int position_voice;
    protected int position_expend;
    protected int position_complaint;
    protected int position_diagnosis;
    protected int position_advice;
    protected int position_diagnosis_fee;
    protected int position_decoction_type;
    protected int position_decoction_fee;
    protected int position_record_patient;

    /**
     * position_date, position_address_head, position_good_head and position_template are not
     * assigned in this class; ActionProvider clicks route to them only when a subclass hook sets
     * them to a real row.
     */
    protected int position_delivery_type;
    protected int position_date;
    protected int position_address_head;
    protected int position_address;
    protected int position_shop_head;
    protected int position_shop;
    protected int position_good_head;
    protected int position_template;
    protected int position_doctor_autograph_title;
    protected int position_doctor_autograph;

    /**
     * Running counter in update(). Every items.add there is paired with one index++, dividers
     * included, so index equals items.size() after each row. Subclass hooks must keep that pairing
     * or all later positions shift.
     */
    protected int index;
    /**
     * Index of the highlighted row; each category receives position == checkedPosition as its
     * selected flag, so changing this needs an update() to show.
     */
    protected int checkedPosition = 0;
    /**
     * The grid has four spans, but the span lookup returns all four for every row, so each row
     * takes the full width and the list behaves like a single column.
     */
    private static final int SPAN_COUNT = 4;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate: the keyboard starts hidden and the window pans instead of
        // resizing when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // Six notifications are observed here and the same six are removed in onDestroy; a
        // notification added here must also be removed there.
        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_PATIENT);
        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_ADDRESS);
        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_SHOP);
        AppNotification.getInstance().addObserver(this, AppNotification.completeChooseDrug);
        AppNotification.getInstance().addObserver(this, AppNotification.ON_OPEN_ORDER);
        AppNotification.getInstance().addObserver(this, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
        // Vertical container: action bar first, then the list with weight 1.0 filling the free
        // height, then the submit button fixed at the bottom.
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(container, actionBar);
        container.addView(actionBar);
        container.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle(getActionBarTitle());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // This handler treats id -1 as the close action and finishes the activity; any
                // other id only reaches the superclass handler.
                if (id == -1) {
                    finish();
                }
            }
        });

        // The gray ForegroundColorSpan covers the whole suffix (0 to its length) before it is
        // appended to the plain label.
        SpannableString grayText = new SpannableString("（仅限中药）");
        grayText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.body_text_3)), 0, grayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pairText.append(grayText);
        // The contact must come from the launching intent: update(), getOrderConfig and
        // getMedicalRecord all call getContact() without a null check.
        orderInfoModel.setContact((ContactEntity) getIntent().getSerializableExtra("contact"));

        // Starts with no file and length 0, which update() shows as 00:00.
        voiceModel = new VoiceModel(null, 0, "语音医嘱");

        // A cached valid config initialises the cloud uploader at once. Otherwise it is fetched,
        // and a failed fetch sets cloudValid to false and shows a toast that voice advice will be
        // unavailable.
        if (CloudConfig.getInstance().isValid()) {
            CloudConfigModel vm = CloudConfig.getInstance().loadConfig();
            initCloud(vm);
        } else {
            RequestManager.getFileUploadParams(requestGuid, new RequestManager.RequestDelegate<CloudConfigModel>() {
                @Override
                public void run(CloudConfigModel cloudConfigModel, RequestManager.RequestError error) {
                    if (error == null) {
                        initCloud(cloudConfigModel);
                    } else {
                        cloudValid = false;
                        ToastCell.toast(SubmitOrderBaseActivity.this, "同步录音配置失败，语音医嘱将无法使用");
                    }
                }
            });
        }
        // Order matters: the adapter must exist before update(), which calls notifyDataSetChanged.
        // This first update() runs before any config reply, so config-dependent rows are missing
        // until the replies trigger another rebuild.
        items = new Items();
        recyclerView = new RecyclerView(this);
        container.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, 8, 8, 8, 8));
        GridLayoutManager spl = new GridLayoutManager(this, SPAN_COUNT);
        spl.setOrientation(GridLayoutManager.VERTICAL);
        spl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(spl);
        adapter = new MultiTypeAdapter(items);
        update();
        register();
        recyclerView.setAdapter(adapter);

        // Submit button built as a clickable TextView with a primary background, 40 dp high and
        // full width.
        TextView button = new TextView(getApplicationContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        button.setTextColor(0xffffffff);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.btn_primary);
        button.setClickable(true);
        button.setText("提交处方");
        container.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 8, 0, 8, 8));

        // Seeds both fee keys so later lookups find an entry even if the config has no fee lists.
        orderInfoModel.getFees().put(FEE_DIAGNOSIS, "");
        orderInfoModel.getFees().put(FEE_DECOCTION, "");
        // Both requests run in parallel, and each calls update() when it succeeds. Only a config
        // failure closes the screen.
        getOrderConfig();
        getMedicalRecord();

        /**
         * 录音
         */
        voiceRecorder = new VoiceRecorder(new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
        voiceRecorder.setVoiceRange(7);

        /**
         * 提交
         */
        RxViewAction.clickNoDouble(button).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (beforeSubmitOrder()) {
                    if (voiceModel.getFile() != null) {
                        uploadVoice();
                    } else {
                        uploadAutograph();
                    }
                }
            }
        });

        uploadFileTask = new UploadFileTask(this, FacadeConfig.getUrl(),
                FacadeTokenNew.getInstance().getAuthToken(),
                "YOUR_COS_APP_ID",
                "mobile",
                new UploadSignDoctorHandler(FacadeConfig.getUrl(),
                        FacadeTokenNew.getInstance().getAuthToken()));
    }

    /**
     * Returning false stops submission before any upload or progress dialog starts.
     */
    protected abstract boolean beforeSubmitOrder();

    /**
     * Last step of the submit chain. It runs on the UI thread once the voice and signature values
     * are already URLs or have just been uploaded.
     */
    protected abstract void submitOrder();

    protected abstract String getActionBarTitle();

    /**
     * Called right after the contact row and its divider; any rows added here must use index++ in
     * step with items.add and set the position_* fields they rely on.
     */
    protected abstract void beforeSuperUpdate();

    /**
     * Called after the shop rows and before the signature divider, with the same index rules as
     * beforeSuperUpdate.
     */
    protected abstract void afterSuperUpdate();

    /**
     * Forwarded to PatientInfoActivity as the "ifPhoto" extra when the contact row is tapped.
     */
    protected abstract boolean isPhotoOrder();

    /**
     * Called when the row at position_good_head is tapped.
     */
    protected abstract void selectGoods();


    /**
     * Replaces the controller reference and initialises it with the region, app id, bucket and
     * secret id from the config model.
     */
    private void initCloud(CloudConfigModel vm) {
        cloudController = CloudController.instance();
        cloudController.init(this, vm.getRegion(), vm.getAppId(), vm.getBucket(), vm.getSecretId());
    }

    /**
     * 上传录音
     */
    private void uploadVoice() {
        // A voice URL is stored only after a successful upload, so a repeated submit after a later
        // failure skips the voice upload and goes straight to the signature.
        if (MatchesHelper.isURL(orderInfoModel.getVoiceUrl())) {
            uploadAutograph();
            return;
        }
        needShowProgress("正在上传录音...");
        // With an empty diagnosis, the record gets the voice-advice label as its diagnosis and is
        // saved without waiting for the result (null delegate) before the upload starts.
        if (TextUtils.isEmpty(orderInfoModel.getMedicalRecordModel().getDiagnose())) {
            orderInfoModel.getMedicalRecordModel().setDiagnose("语音医嘱");
            RequestManager.saveMedicalRecord(requestGuid, orderInfoModel.getContact().getContactID(), orderInfoModel.getMedicalRecordModel(), null);
        }
        // A fresh upload signature is requested for each upload. The object goes under
        // /voice_record/ with the local file name, so two local files with the same name map to
        // the same cloud path.
        RequestManager.getFileUploadSecret(requestGuid, new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String sign, RequestManager.RequestError error) {
                if (error == null) {
                    String localPath = voiceModel.getFile().getAbsolutePath();
                    String cloudPath = "/voice_record/" + FileUtils.getFileName(localPath);
                    UploadSample.putObjectForLargeFile(cloudController, cloudPath, localPath, sign, new IUploadTaskListener() {
                        @Override
                        public void onProgress(COSRequest cosRequest, long l, long l1) {

                        }

                        @Override
                        public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                            // The upload result is applied through runOnUiThread before the
                            // progress dialog and the order model are touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                    // The cast assumes a put result. Storing its source_url makes
                                    // a later uploadVoice take the early URL branch, and the chain
                                    // then moves on to the signature.
                                    PutObjectResult r = (PutObjectResult) cosResult;
                                    orderInfoModel.setVoiceUrl(r.source_url);
                                    uploadAutograph();
                                }
                            });
                        }

                        @Override
                        public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                            Log.e("COSResult", cosResult.toString() + "===" + cosResult.msg + "===" + cosResult.code);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                    ToastCell.toast(SubmitOrderBaseActivity.this, "上传录音失败");
                                }
                            });
                        }

                        @Override
                        public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                }
                            });
                            Log.e("COSResult", cosResult.toString() + "===" + cosResult.msg + "===" + cosResult.code);
                        }
                    });
                } else {
                    needHideProgress();
                    ToastCell.toast(SubmitOrderBaseActivity.this, "上传录音失败");
                }
            }
        });
    }

    /**
     * 上传电子签名
     */
    public void uploadAutograph() {
        // doctorAutograph holds either the local path returned by DoctorAutographActivity or,
        // after a successful upload, the cloud URL; a URL skips straight to submitOrder.
        if (MatchesHelper.isURL(orderInfoModel.getDoctorAutograph())) {
            submitOrder();
            return;
        }
        needShowProgress("正在上传电子签名...");
        RequestManager.getFileUploadSecret(requestGuid, new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String sign, RequestManager.RequestError error) {
                if (error == null) {
                    String localPath = orderInfoModel.getDoctorAutograph();
                    // Signature files go under /signature_record/ with the local file name as the
                    // object name.
                    String cloudPath = "/signature_record/" + FileUtils.getFileName(localPath);
                    UploadSample.putObjectForLargeFile(cloudController, cloudPath, localPath, sign, new IUploadTaskListener() {
                        @Override
                        public void onProgress(COSRequest cosRequest, long l, long l1) {

                        }

                        @Override
                        public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                    PutObjectResult r = (PutObjectResult) cosResult;
                                    // Replaces the local path with the uploaded URL, so a retry
                                    // after a failed submitOrder does not upload the signature
                                    // again.
                                    orderInfoModel.setDoctorAutograph(r.source_url);
                                    submitOrder();
                                }
                            });
                        }

                        @Override
                        public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                            Log.e("COSResult", cosResult.toString() + "===" + cosResult.msg + "===" + cosResult.code);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                    ToastCell.toast(SubmitOrderBaseActivity.this, "上传签名失败");
                                }
                            });
                        }

                        @Override
                        public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    needHideProgress();
                                }
                            });
                            Log.e("COSResult", cosResult.toString() + "===" + cosResult.msg + "===" + cosResult.code);
                        }
                    });
                } else {
                    needHideProgress();
                    ToastCell.toast(SubmitOrderBaseActivity.this, "上传签名失败");
                }
            }
        });
    }


    /**
     * Rebuilds every row from state and recomputes all positions. Example with no subclass rows,
     * collapsed section, config loaded, self decoction and no shop: contact 0, divider 1, voice 2,
     * divider 3, section 4, divider 5, record-patient 6, grams 7, diagnosis fee 8, decoction type
     * 9, delivery 10, shop head 11, divider 12, signature title 13.
     */
    protected void update() {
        //数据重置
        items.clear();
        index = 0;
        /**
         * 确保关联List位置
         */
        position_address = -1;
        position_shop_head = -1;
        position_shop = -1;
        position_complaint = -1;
        position_diagnosis = -1;
        position_advice = -1;
        position_decoction_type = -1;
        position_doctor_autograph = -1;
        //1.联系人
        position_user = index++;
        // The first argument of each category is its selected flag, computed from checkedPosition
        // at build time.
        items.add(new ContactCategory(position_user == checkedPosition, orderInfoModel.getContact().getName(),
                orderInfoModel.getContact().getPhone()));
        index++;
        items.add(new DividerCategory());
        //2.可能存在的处方信息
        beforeSuperUpdate();
        //3.语音
        position_voice = index++;
        VoiceInputCategory voiceInputCategory;
        // Length in seconds shown as zero-padded minutes:seconds; for example 75 gives 75/60 = 1
        // and 75%60 = 15, so "01:15".
        items.add(voiceInputCategory = new VoiceInputCategory(position_voice == checkedPosition,
                voiceModel.getName(), String.format(Locale.CHINA, "%1$02d:%2$02d", voiceModel.getLength() / 60, voiceModel.getLength() % 60),
                voicePressed, false));
        index++;
        items.add(new DividerCategory());
        //4诊断_医嘱
        position_expend = index++;
        items.add(new ExpendSectionCategory(position_expend == checkedPosition, "诊断与医嘱", isExpend, false));
        index++;
        items.add(new DividerCategory());
        // The three input rows exist only while expanded. When collapsed, their positions stay -1
        // so TitleInputProvider clicks match none of them.
        if (isExpend) {
            position_complaint = index++;
            items.add(new TitleInputCategory(position_complaint == checkedPosition, "主诉", "请输入患者主诉",
                    orderInfoModel.getComplaint()));
            index++;
            items.add(new DividerCategory());
            position_diagnosis = index++;
            items.add(new TitleInputCategory(position_diagnosis == checkedPosition, "诊断", "请输入诊断结果",
                    orderInfoModel.getDiagnose()));
            index++;
            items.add(new DividerCategory());
            position_advice = index++;
            items.add(new TitleInputCategory(position_advice == checkedPosition, "医嘱", "请输入医嘱",
                    orderInfoModel.getAdvice()));
            index++;
            items.add(new DividerCategory());
        }
        //5.额外选项
        position_record_patient = index++;
        items.add(new TextCheckCategory(position_record_patient == checkedPosition, "跟踪记录患者", orderInfoModel.isIfRecordPatient()));
        // Despite the position_ prefix missing, see_medicine_grams is a row index like the others
        // and is compared in the checkbox handler.
        see_medicine_grams = index++;
        items.add(new TextCheckCategory(see_medicine_grams == checkedPosition, "购药前，不可查看药材克数", orderInfoModel.isSeeMedicineGrams()));
        // Shown only after the config supplied a non-empty diagnosis list; its price is prefixed
        // with the yuan sign.
        if (currentDiagnosisFee != null) {
            //医生诊费
            position_diagnosis_fee = index++;
            items.add(new ActionCategory(position_diagnosis_fee == checkedPosition, currentDiagnosisFee.getMedicinename(),
                    String.format("￥%s", currentDiagnosisFee.getPrice()), getResources().getColor(R.color.md_red_300), true, true));
        }
        // The decoction-type row appears only once configMode is set, because choosing a type
        // reads configMode's decoction list.
        if (configMode != null) {
            //6.煎药方式
            position_decoction_type = index++;
            items.add(new ActionCategory(position_decoction_type == checkedPosition,
                    "煎药方式", orderInfoModel.getDecoction().getName(), true, true));
        }
        // The decoction-fee row uses currentDecoctionFee's name and price. TextValueProvider is
        // registered without a listener, so this row is display-only.
        if (orderInfoModel.getDecoction() == DecoctionType.DECOCTION_AGENT) {
            //7.煎药费
            position_decoction_fee = index++;
            items.add(new TextValueCategory(currentDecoctionFee.getMedicinename(),
                    0xFF212121, String.format("￥%s", currentDecoctionFee.getPrice()),
                    getResources().getColor(R.color.md_red_300), 0xFFFFFFFF));
        }
        position_delivery_type = index++;
        items.add(new ActionCategory(position_delivery_type == checkedPosition,
                "配送方式", orderInfoModel.getDelivery().getName(), true, true));
        //受理门店

        position_shop_head = index++;
        // The fourth argument marks the header as filled once a shop is chosen; the shop detail
        // row follows only then.
        items.add(new ActionCategory(position_shop_head == checkedPosition,
                "受理门店", "选择", orderInfoModel.getShop() != null, true));
        if (orderInfoModel.getShop() != null) {
            position_shop = index++;
            items.add(new AddressCategory(orderInfoModel.getShop().getName(), "",
                    orderInfoModel.getShop().getAddress()));
        }
        afterSuperUpdate();
        //医生电子签名
        index++;
        items.add(new DividerCategory());
        position_doctor_autograph_title = index++;
        // The signature header is marked once doctorAutograph is non-empty, whether it holds a
        // local path or an uploaded URL.
        items.add(new ActionCategory(position_doctor_autograph_title == checkedPosition,
                "医生签名", "编辑", !TextUtils.isEmpty(orderInfoModel.getDoctorAutograph()), true));
        if (!TextUtils.isEmpty(orderInfoModel.getDoctorAutograph())) {
            position_doctor_autograph = index++;
            items.add(new AutographCategory(orderInfoModel.getDoctorAutograph(),
                    "该签名将用于生成电子处方"));
        }


        // The whole list is redrawn on every update(), so per-row animations do not apply.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each row class to its provider. MultiTypeAdapter needs every class in items registered
     * before binding, which is why onCreate calls this before setAdapter.
     */
    protected void register() {

        // 2节  基本信息
        ContactProvider contactProvider;
        adapter.register(ContactCategory.class, contactProvider = new ContactProvider());
        // Highlights the contact row, then opens the patient details for the current contact; no
        // result is read back.
        contactProvider.setOnClickListener(new BaseProvider.OnClickListener<View>() {
            @Override
            public void onClick(View v, int position) {
                checkedPosition = position;
                update();
                Intent intent = new Intent(SubmitOrderBaseActivity.this, PatientInfoActivity.class);
                intent.putExtra("ifPhoto", isPhotoOrder());
                intent.putExtra("contact", orderInfoModel.getContact());
                startActivity(intent);
            }
        });
        // The action text opens the patient list with "ifGetInfo" true instead of showing details.
        contactProvider.setOnActionTextClickListener(new ContactProvider.OnActionTextClickListener() {
            @Override
            public void onClick(View v, int position) {
                checkedPosition = position;
                update();
                Intent intent = new Intent(SubmitOrderBaseActivity.this, MyPatientActivity.class);
                intent.putExtra("ifGetInfo", true);
                startActivity(intent);
            }
        });
        // Photo notes are bound without a click listener.
        adapter.register(PhotoNote.class, new PhotoNoteViewBinder());
        //3节  标题输入
        TitleInputProvider titleInputProvider;
        adapter.register(TitleInputCategory.class, titleInputProvider = new TitleInputProvider());
        // The clicked position picks the title, key and current value for InputActivity. The reply
        // arrives in onActivityResult under REQUEST_INPUT, keyed by the same constant.
        titleInputProvider.setOnClickListener(new BaseProvider.OnClickListener<View>() {
            @Override
            public void onClick(View v, int position) {
                checkedPosition = position;
                Intent intent = new Intent(SubmitOrderBaseActivity.this, InputActivity.class);
                if (position == position_complaint) {
                    intent.putExtra("title", "主诉");
                    intent.putExtra("key", INPUT_COMPLAINT);
                    intent.putExtra("value", orderInfoModel.getComplaint());
                } else if (position == position_diagnosis) {
                    intent.putExtra("title", "诊断");
                    intent.putExtra("key", INPUT_DIAGNOSIS);
                    intent.putExtra("value", orderInfoModel.getDiagnose());
                } else if (position == position_advice) {
                    intent.putExtra("title", "医嘱");
                    intent.putExtra("key", INPUT_ADVICE);
                    intent.putExtra("value", orderInfoModel.getAdvice());
                }
                startActivityForResult(intent, REQUEST_INPUT);
                update();
            }
        });
        //4节  信息显示
        ActionProvider ActionProvider;
        // The branches are checked in order and the first position that matches wins, so rows
        // compare against the positions computed by the last update().
        adapter.register(ActionCategory.class, ActionProvider = new ActionProvider());
        ActionProvider.setOnClickListener(new BaseProvider.OnClickListener<View>() {
            @Override
            public void onClick(View v, int position) {
                checkedPosition = position;
                update();
                if (position == position_decoction_type) {
                    selectDecoction();
                } else if (position == position_delivery_type) {
                    selectDelivery();
                } else if (position == position_diagnosis_fee) {
                    selectDiagnosisFee();
                } else if (position == position_address_head) {
                    Intent intent = new Intent(SubmitOrderBaseActivity.this, AddressManageActivity.class);
                    intent.putExtra("CONTACT_ID", orderInfoModel.getContact().getContactID());
                    startActivity(intent);
                } else if (position == position_shop_head) {
                    Intent intent = new Intent(SubmitOrderBaseActivity.this, ChooseShopActivity.class);
                    // SHOP_TYPE follows the delivery choice: "1" for home delivery, "2" for store
                    // delivery, or an empty string for any other value.
                    String shop_type = "";
                    if (orderInfoModel.getDelivery().equals(DeliveryType.DELIVERY_HOME)) {
                        shop_type = "1";
                    } else if (orderInfoModel.getDelivery().equals(DeliveryType.DELIVERY_STORE)) {
                        shop_type = "2";
                    }
                    intent.putExtra("SHOP_TYPE", shop_type);
                    startActivity(intent);
                } else if (position == position_good_head) {
                    selectGoods();
                } else if (position == position_date) {
                    selectDate();
                } else if (position == position_doctor_autograph_title) {
                    // The signature editor returns its path under REQUEST_AUTOGRAPH, handled in
                    // onActivityResult.
                    Intent intent = new Intent(SubmitOrderBaseActivity.this, DoctorAutographActivity.class);
                    startActivityForResult(intent, REQUEST_AUTOGRAPH);
                } else if (position == position_template) {

                }
            }
        });
        //5节  复选框
        TextCheckedProvider textCheckedProvider;
        adapter.register(TextCheckCategory.class, textCheckedProvider = new TextCheckedProvider());
        // The model flag is set to the opposite of the cell's current state, then the cell is set
        // from the model. The rebuild is delayed 230 ms, so the cell shows its new state before
        // the full redraw.
        textCheckedProvider.setOnClickListener(new BaseProvider.OnClickListener<TextCheckCell>() {
            @Override
            public void onClick(TextCheckCell v, int position) {
                if (position == position_record_patient) {
                    orderInfoModel.setIfRecordPatient(!v.isChecked());
                    v.setChecked(orderInfoModel.isIfRecordPatient());
                } else if (position == see_medicine_grams) {
                    orderInfoModel.setIfSeeMedicineGrams(!v.isChecked());
                    v.setChecked(orderInfoModel.isSeeMedicineGrams());
                }
                checkedPosition = position;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                }, 230);
            }
        });
        // 11节  诊断与医嘱展开
        ExpendSectionProvider expendSectionProvider;
        adapter.register(ExpendSectionCategory.class, expendSectionProvider = new ExpendSectionProvider());
        // isExpend is read from the cell rather than negated here, so the cell's own state decides
        // whether the input rows appear.
        expendSectionProvider.setOnClickListener(new BaseProvider.OnClickListener<ExpendSectionCell>() {
            @Override
            public void onClick(ExpendSectionCell v, int position) {
                checkedPosition = position;
                isExpend = v.isExpend();
                update();
            }
        });
        // 语音
        VoiceInputProvider VoiceInputProvider;
        adapter.register(VoiceInputCategory.class, VoiceInputProvider = new VoiceInputProvider());
        // Recording is refused once the cloud config has failed. An existing recording needs
        // confirmation first. The new pressed state is the opposite of the button's: true starts
        // recording and false stops it.
        VoiceInputProvider.setOnClickListener(new BaseProvider.OnClickListener<VoiceInputCell>() {
            @Override
            public void onClick(final VoiceInputCell v, final int position) {
                if (!cloudValid) {
                    ToastCell.toast(SubmitOrderBaseActivity.this, "同步录音配置失败，语音医嘱将无法使用");
                    return;
                }
                checkedPosition = position;
                if (voiceModel.getFile() != null) {
                    new AlertDialog.Builder(SubmitOrderBaseActivity.this).setMessage("是否清除现有录音并重新录制？")
                            .setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            voicePressed = !v.isButtonPressed();
                            if (voicePressed) {
                                startRecord();
                            } else {
                                stopRecord();
                            }
                        }
                    }).show();
                } else {
                    voicePressed = !v.isButtonPressed();
                    if (voicePressed) {
                        startRecord();
                    } else {
                        stopRecord();
                    }
                }
            }
        });
        //收货人
        adapter.register(AddressCategory.class, new AddressProvider());
        //分割线
        adapter.register(DividerCategory.class, new DividerProvider());
        adapter.register(TextValueCategory.class, new TextValueProvider());

        adapter.register(AutographCategory.class, new AutographProvider());
    }

    /**
     * Shows a modal progress toast and loads pricing for the contact. On success it applies the
     * defaults, rebuilds, then calls onOrderConfig. On failure it shows a toast and finishes,
     * because the screen cannot price the order without the config.
     */
    protected void getOrderConfig() {
        ProgressToast.show(this);
        RequestManager.getOtherPrice(requestGuid, orderInfoModel.getContact().getContactID(), new RequestManager.RequestDelegate<OrderConfigMode>() {
            @Override
            public void run(OrderConfigMode response, RequestManager.RequestError error) {
                ProgressToast.cancel();
                if (error == null) {
                    configMode = response;
                    if (configMode.getDiagnosisList().size() > 0) {
                        // getDefaultDiagnosis is used as an index into the diagnosis list, so it
                        // must be within the list's bounds.
                        currentDiagnosisFee = configMode.getDiagnosisList().get(configMode.getDefaultDiagnosis());
                    }
                    int decoction_type = 0;
                    // The default decoction index picks both the fee entry and the type: 0 means
                    // self-decocted and any other value means agent. For example, 1 selects
                    // decoctionList[1] and the agent type, and the fee map gets that entry's id.
                    decoction_type = configMode.getDefaultDecoction();
                    if (configMode.getDecoctionList().size() > 0) {
                        currentDecoctionFee = configMode.getDecoctionList().get(decoction_type);
                    }
                    orderInfoModel.setDecoction(decoction_type == 0 ? DecoctionType.DECOCTION_SELF : DecoctionType.DECOCTION_AGENT);
                    // The first discount string is the default; this assumes the array has at
                    // least one entry.
                    currentDiscount = configMode.getDiscount()[0];
                    if (currentDiagnosisFee != null) {
                        orderInfoModel.getFees().put(FEE_DIAGNOSIS, currentDiagnosisFee.getId());
                    }
                    if (currentDecoctionFee != null) {
                        orderInfoModel.getFees().put(FEE_DECOCTION, currentDecoctionFee.getId());
                    }
                    // The rebuild runs before the hook, so onOrderConfig sees the config rows
                    // already placed.
                    update();
                    onOrderConfig();
                } else {
                    ToastCell.toast(SubmitOrderBaseActivity.this, "获取订单配置失败，请检查网络后重新开方");
                    finish();
                }
            }
        });
    }

    /**
     * Called once the order config has set the fees, so a screen can price what it already holds.
     */
    protected void onOrderConfig() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int smooth = -1;
            if (requestCode == REQUEST_INPUT) {
                if (data.hasExtra(INPUT_COMPLAINT)) {
                    orderInfoModel.setComplaint(data.getStringExtra(INPUT_COMPLAINT));
                } else if (data.hasExtra(INPUT_DIAGNOSIS)) {
                    orderInfoModel.setDiagnose(data.getStringExtra(INPUT_DIAGNOSIS));
                } else if (data.hasExtra(INPUT_ADVICE)) {
                    orderInfoModel.setAdvice(data.getStringExtra(INPUT_ADVICE));
                    smooth = position_shop_head;
                }
                RequestManager.saveMedicalRecord(requestGuid, orderInfoModel.getContact().getContactID(), orderInfoModel.getMedicalRecordModel(), null);
                update();
                if (smooth != -1) {
                    recyclerView.smoothScrollToPosition(smooth);
                }
            } else if (requestCode == REQUEST_AUTOGRAPH) {
                // An empty or missing path is ignored. Otherwise update() creates the signature
                // row and sets its position before the scroll uses it.
                String autograph = data.getStringExtra("AUTOGRAPH_URI");
                if (!TextUtils.isEmpty(autograph)) {
                    orderInfoModel.setDoctorAutograph(autograph);
                    update();
                    recyclerView.smoothScrollToPosition(position_doctor_autograph);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.hideKeyboard(getCurrentFocus());
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_PATIENT);
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_ADDRESS);
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_SHOP);
        AppNotification.getInstance().removeObserver(this, AppNotification.completeChooseDrug);
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_OPEN_ORDER);
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
    }

    /**
     * Lists the diagnosis prices with a yuan prefix. The tapped index selects from the same list,
     * updates the fee id and current fee, and rebuilds. It needs configMode, which exists whenever
     * the fee row is shown.
     */
    protected void selectDiagnosisFee() {
        final List<DrugEntity> diagnosisList = configMode.getDiagnosisList();
        String[] price_items = new String[diagnosisList.size()];
        for (int i = 0; i < diagnosisList.size(); i++) {
            price_items[i] = String.format("￥%s", diagnosisList.get(i).getPrice());
        }
        new AlertDialog.Builder(this).setTitle("医生诊费").setItems(price_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DrugEntity fee = diagnosisList.get(which);
                orderInfoModel.getFees().put(FEE_DIAGNOSIS, fee.getId());
                currentDiagnosisFee = fee;
                update();
            }
        }).create().show();
    }

    /**
     * Item 0 is home delivery and item 1 is store delivery. Picking the current type returns
     * without change. Otherwise the type switches and the chosen shop is cleared, because the shop
     * list depends on the delivery type passed as SHOP_TYPE.
     */
    protected void selectDelivery() {
        new AlertDialog.Builder(this).setItems(new CharSequence[]{DeliveryType.DELIVERY_HOME.getName(),
                        DeliveryType.DELIVERY_STORE.getName()},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            if (orderInfoModel.getDelivery().equals(DeliveryType.DELIVERY_HOME)) {
                                return;
                            }
                            orderInfoModel.setDelivery(DeliveryType.DELIVERY_HOME);
                        } else if (which == 1) {
                            if (orderInfoModel.getDelivery().equals(DeliveryType.DELIVERY_STORE)) {
                                return;
                            }
                            orderInfoModel.setDelivery(DeliveryType.DELIVERY_STORE);
                        }
                        orderInfoModel.setShop(null);
                        update();
                    }
                }
        ).create().show();
    }

    /**
     * Item 0 is self-decocted and item 1 is agent. The tapped index also indexes configMode's
     * decoction list, so the list must be ordered self, then agent. Picking the current type
     * returns before fees change.
     */
    protected void selectDecoction() {
        new AlertDialog.Builder(this).setItems(new CharSequence[]{DecoctionType.DECOCTION_SELF.getName(),
                        DecoctionType.DECOCTION_AGENT.getName()},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DecoctionType type = orderInfoModel.getDecoction();
                        if (which == 0) {
                            if (type.equals(DecoctionType.DECOCTION_SELF)) {
                                return;
                            }
                            type = DecoctionType.DECOCTION_SELF;
                        } else if (which == 1) {
                            if (type.equals(DecoctionType.DECOCTION_AGENT)) {
                                return;
                            }
                            type = DecoctionType.DECOCTION_AGENT;
                        }
                        DrugEntity fee = configMode.getDecoctionList().get(which);
                        orderInfoModel.getFees().put(FEE_DECOCTION, fee.getId());
                        orderInfoModel.setDecoction(type);
                        currentDecoctionFee = fee;
                        update();
                    }
                }
        ).create().show();
    }

    /**
     * The dialog items are the discount strings themselves, so the tapped index maps directly back
     * into the same array.
     */
    protected void selectDiscount() {
        new AlertDialog.Builder(this).setTitle("药品折扣").setItems(configMode.getDiscount(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentDiscount = configMode.getDiscount()[which];
                update();
            }
        }).create().show();
    }

    /**
     * Linear search for currentDiscount among the config's discounts; for example, with three
     * entries and currentDiscount equal to the second, it returns 1. No config and no match both
     * return 0, which looks the same as choosing the first entry.
     */
    protected int getIfDiscount() {
        if (configMode == null) {
            return 0;
        }
        String[] discountList = configMode.getDiscount();
        for (int i = 0; i < discountList.length; i++) {
            if (TextUtils.equals(currentDiscount, discountList[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A failed reply is ignored, and the order keeps whatever medical record model it already had.
     */
    protected void getMedicalRecord() {
        RequestManager.getMedicalRecord(requestGuid, orderInfoModel.getContact().getContactID(), "0", new RequestManager.RequestDelegate<MedicalRecordModel>() {
            @Override
            public void run(MedicalRecordModel response, RequestManager.RequestError error) {
                if (error == null) {
                    orderInfoModel.setMedicalRecordModel(response);
                    update();
                }
            }
        });
    }

    /**
     * Highlights a row, rebuilds, and scrolls to it.
     */
    protected void selected(int position) {
        checkedPosition = position;
        update();
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Builds a date dialog titled with the current end date. setPickerField limits the ranges
     * before init, each change retitles the dialog, and "done" writes the picked date into the
     * endDate Calendar in place.
     */
    private void selectDate() {
        String title = dateFormat.format(orderInfoModel.getEndDate().getTimeInMillis());
        datePicker = new DatePicker(SubmitOrderBaseActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitOrderBaseActivity.this);
        builder.setTitle(title);
        builder.setView(datePicker);
        int year = orderInfoModel.getEndDate().get(Calendar.YEAR);
        int month = orderInfoModel.getEndDate().get(Calendar.MONTH);
        int dayOfMonth = orderInfoModel.getEndDate().get(Calendar.DAY_OF_MONTH);
        setPickerField(year, month, dayOfMonth);
        datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickerDialog.setTitle(setPickerField(year, monthOfYear, dayOfMonth));
            }
        });
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                orderInfoModel.getEndDate().set(year, monthOfYear, dayOfMonth);
                update();
            }
        }).setNegativeButton("取消", null);
        pickerDialog = builder.create();
        pickerDialog.show();
    }

    /**
     * Limits the picker to dates from today through ten years ahead, then returns a zero-padded
     * title. In the current year, an earlier month snaps to this month; in this month, an earlier
     * day snaps to today. The title uses the picker's values after snapping, with the year as
     * passed in.
     */
    private String setPickerField(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        int thisDate = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.setYearField(thisYear + 10, thisYear);
        if (year != thisYear) {
            datePicker.setMonthField(12, 1);
            Calendar cal = Calendar.getInstance();
            // The day is set to 1 before asking for the month's maximum, so a larger current day
            // cannot roll the calendar into the next month. For a leap-year February, the maximum
            // is 29.
            cal.set(year, monthOfYear, 1);
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            datePicker.setDayField(maxDay, 1);
        } else {
            if (monthOfYear < thisMonth) {
                datePicker.setMonth(thisMonth);
                monthOfYear = thisMonth;
            }
            // Calendar months count from 0, so thisMonth + 1 is the first selectable month in
            // 1-based form; for example, thisMonth 4 allows months 5 to 12.
            datePicker.setMonthField(12, thisMonth + 1);
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, 1);
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (monthOfYear == thisMonth) {
                if (dayOfMonth < thisDate) {
                    datePicker.setDay(thisDate);
                }
                datePicker.setDayField(maxDay, thisDate);
            } else {
                datePicker.setDayField(maxDay, 1);
            }
        }
        // The picker month is 0-based, so 1 is added; for example, index 2 becomes "03" after
        // padding.
        int newMonthOfYear = datePicker.getMonth() + 1;
        String newMonthOfYearText = String.valueOf(newMonthOfYear);
        newMonthOfYearText = newMonthOfYear < 10 ? "0" + newMonthOfYearText : newMonthOfYearText;
        int newDayOfMonth = datePicker.getDayOfMonth();
        String newDayOfMonthText = String.valueOf(newDayOfMonth);
        newDayOfMonthText = newDayOfMonth < 10 ? "0" + newDayOfMonthText : newDayOfMonthText;
        return year + "年" + newMonthOfYearText + "月" + newDayOfMonthText + "日";
    }

    /**
     * Stores the pair count and rebuilds so rows showing it refresh.
     */
    protected void changePairCount(int pair) {
        orderInfoModel.setPairCount(pair);
        update();
    }

    /**
     * The dialog and its cell are created once and reused on later recordings. Cancel discards the
     * audio and clears the model. Done stops the recording and keeps the result through
     * stopRecord.
     */
    private void showVoiceDialog() {
        if (voiceDialogCell == null || voiceDialog == null) {
            voiceDialogCell = new VoiceDialogCell(this);
            voiceDialog = new AlertDialog.Builder(this).setView(voiceDialogCell).show();
            voiceDialog.setCanceledOnTouchOutside(false);
            voiceDialogCell.setBtn("取消", "结束", new VoiceDialogCell.OnBtnClickListener() {
                @Override
                public void onCancel() {
                    voiceDialogCell.stop();
                    voiceDialog.dismiss();
                    voiceModel.setFile(null);
                    voiceModel.setLength(0);
                    cancelRecord();
                    update();
                }

                @Override
                public void onDone() {
                    voiceDialogCell.stop();
                    voiceDialog.dismiss();
                    stopRecord();
                }
            });
        } else {
            voiceDialog.show();
        }
        // start() runs on every show, for both a new and a reused dialog.
        voiceDialogCell.start();
    }

    private void startRecord() {
        // Requests audio, storage and camera permissions together, and the callback gets one flag
        // for all of them. On grant, any previous recording is discarded before a new one starts
        // under the client user id. A thrown exception is reported with the same permission toast
        // and discards the recording.
        RxPermissions.getInstance(this).request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean b) {
                if (b) {
                    try {
                        cancelRecord();
                        voiceRecorder.startRecording(UserConfig.getInstance().getClientUserId());
                        voicePressed = true;
                        showVoiceDialog();
                        update();
                    } catch (Exception e) {
                        ToastCell.toast(SubmitOrderBaseActivity.this, "语音权限已禁止，请到设置-应用-" + getResources().getString(R.string.app_name) + "-手动开启权限", 1);
                        Log.e("voice", e.getMessage());
                        cancelRecord();
                        update();
                    }
                } else {
                    ToastCell.toast(SubmitOrderBaseActivity.this, "语音权限已禁止，请到设置-应用-" + getResources().getString(R.string.app_name) + "-手动开启权限", 1);
                }
            }
        });
    }

    /**
     * A positive length keeps the file. -1 is reported as missing audio permission, and any other
     * value as too short. Every path, including an exception, clears voicePressed and rebuilds the
     * list.
     */
    private void stopRecord() {
        voicePressed = false;
        try {
            int length = voiceRecorder.stopRecoding();
            if (length > 0) {
                voiceModel.setLength(length);
                voiceModel.setFile(voiceRecorder.getFile());
            } else if (length == -1) {
                voiceModel.setLength(0);
                voiceModel.setFile(null);
                Toast.makeText(SubmitOrderBaseActivity.this, "没有录音权限", Toast.LENGTH_SHORT).show();
            } else {
                voiceModel.setLength(0);
                voiceModel.setFile(null);
                Toast.makeText(SubmitOrderBaseActivity.this, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            update();
        } catch (Exception ex) {
            Toast.makeText(SubmitOrderBaseActivity.this, "结束录音异常，请重新录制", Toast.LENGTH_SHORT).show();
            Log.e("voice", ex.getMessage());
            voiceModel.setLength(0);
            voiceModel.setFile(null);
            update();
        }
    }

    /**
     * Clears the pressed flag and discards the recorder's current recording; it is safe to call
     * before the recorder exists.
     */
    private void cancelRecord() {
        voicePressed = false;
        if (voiceRecorder != null) {
            voiceRecorder.discardRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (voiceRecorder.isRecording()) {
            stopRecord();
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, Back only stops the recording; a second press leaves the screen.
        if (voiceRecorder.isRecording()) {
            stopRecord();
        } else {
            super.onBackPressed();
        }
    }
}
