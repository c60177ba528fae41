/*
 * Runs an online ordering screen for one contact. It loads the contact's shopping cart, fee
 * configuration and medical record through RequestManager, then keeps the chosen fees, decoction
 * type, delivery type, shop, discount and pair count in activity fields. DrugChooseAdapter renders
 * these fields, and its updateAdapter recomputes every row index before notifying. The shared
 * ObjectNode fees carries the selected fee ids into every cart, price and order request, and most
 * price-affecting choices are committed only after getOrderPrice succeeds. AlertAdapter backs a
 * pop-up cart whose edits set ifChange, so dismissing the pop-up reloads the cart. Submission
 * checks the shop and the cart before calling saveOrder.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.HeaderCell;
import com.welritor.android.ui.input.cells.TextCheckCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.DecoctionType;
import com.welritor.rhealth.doctor.common.DeliveryType;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.mode.OrderConfigMode;
import com.welritor.rhealth.doctor.mode.ShopCartMode;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.cell.AddressCell;
import com.welritor.rhealth.doctor.ui.cell.DrugInputCell;
import com.welritor.rhealth.doctor.ui.cell.DrugItemCell;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.InputCountCell;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.cell.PairCountCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.cell.ShopCarDrugCell;
import com.welritor.rhealth.doctor.ui.cell.TitleInputCell;
import com.welritor.rhealth.doctor.ui.cell.TotalCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.components.ShopCarDrugAlert;
import com.welritor.rhealth.doctor.ui.components.ShopListAlert;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.templates.ICheckboxPageTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Listens through NotificationCenterDelegate for patient, address, shop and drug-choice events.
 * onCreate registers the four observers and onDestroy removes the same four, so every addObserver
 * here has a matching removeObserver.
 */
public class ReceiptBillForOnlineActivity extends ReceiptBillActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Row view types for DrugChooseAdapter only. AlertAdapter and OnlineReceiptContentAdapter
     * declare their own VIEW_TYPE constants with overlapping values, which shadow these inside
     * those classes.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_ADDRESS = 1;
    private static final int VIEW_TYPE_DIVIDER = 2;
    private static final int VIEW_TYPE_DRUG = 3;
    private static final int VIEW_TYPE_HEADER = 4;
    private static final int VIEW_TYPE_TOTAL = 5;
    private static final int VIEW_TYPE_PAIR = 6;
    private static final int VIEW_TYPE_INPUT = 7;
    private static final int VIEW_TYPE_VALUE = 8;
    private static final int VIEW_TYPE_ACTION = 9;

    /**
     * Input page types passed to onCreateInputViews in onCreate. processTemplateCellPressedAction
     * normalises a template's type with processInputType and opens a page only if inInputViews
     * accepts the result.
     */
    public static final int[] INPUTTYPES = new int[]{103, 104, 109, 105, 111};
    /**
     * Value page registered under key 0 in onCreateValueViews; scrollTo and onActivityResult call
     * it to move the list to a row index computed by DrugChooseAdapter.
     */
    private ContentPage contentPage;

    private OnlineReceiptContentAdapter adapter;
    private DrugChooseAdapter drugChooseAdapter;
    private AlertAdapter alertAdapter;
    private ShopListAlert shopListAlert;
    /**
     * Built in initWorkshop. This workshop also answers onActivityResult, which looks up a
     * template by request code to reopen its page with the returned extras.
     */
    private ReceiptBillWorkshop receiptWorkshop;
    private ReceiptBillWorkshop optionalWorkshop;
    private ContactEntity currentContact;
    private AddressMode currentAddress;
    private ShopMode currentShop;
    /**
     * Sent as the dose with every cart, price and order request. The main list's pair cell updates
     * it only after getOrderPrice succeeds, while the cart pop-up writes it directly and raises
     * ifChange instead.
     */
    private int pairCount = 1;
    private DeliveryType currentDelivery = DeliveryType.DELIVERY_HOME;
    /**
     * Holds one of configMode.getDiscount() labels. getIfDiscount turns it into the index that
     * requests send, so before the config arrives the empty value yields index 0.
     */
    private String currentDiscount = "";
    /**
     * Number of fixed rows counted by DrugChooseAdapter.updateAdapter. Positions at or past it are
     * cart rows, so it is both the fixed-row count and the offset of the first drug.
     */
    private int rowCount;
    /**
     * Total price string as returned by the server, shown by the total row. It is replaced only by
     * successful cart or price responses and is never computed locally.
     */
    private String total = "0";
    /**
     * Fee and discount options from getOrderConfig. It is null until that request succeeds, and
     * selectDiscount and getIfDiscount check for that.
     */
    private OrderConfigMode configMode;

    /**
     * Row indices recomputed by DrugChooseAdapter.updateAdapter on every refresh. Those that
     * updateAdapter resets to -1 mark a row that is absent in the current state; since positions
     * are never negative, such a row matches nothing in getItemViewType or onBindViewHolder.
     */
    private int row_user;
    private int row_address;
    private int row_shop;
    private int row_address_head;
    private int row_shop_head;
    private int row_drug_head;
    private int row_complaint;
    private int row_diagnosis;
    private int row_advice;
    private int row_pair_count;
    private int row_total;
    private int row_discount;
    private int row_delivery_type;
    private int row_decoction_fee;
    private int row_diagnosis_fee;
    private int row_decoction_type;
    /**
     * Highlighted row position. Clicks and scrollTo set it, and onBindViewHolder passes position
     * == position_selected to setChecked, so changing it needs a notifyDataSetChanged to repaint.
     */
    private int position_selected = 0;
    /**
     * Chosen diagnosis fee entry. Its presence alone decides whether the diagnosis-fee header row
     * exists, and only a successful price request replaces it after the initial config.
     */
    private DrugEntity currentDiagnosisFee;
    /**
     * Self-decoction by default. DECOCTION_AGENT adds a decoction-fee row, and both cases send
     * currentDecoction.getId() with the order.
     */
    private DecoctionType currentDecoction = DecoctionType.DECOCTION_SELF;
    private DrugEntity currentDecoctionFee;
    /**
     * Picks the screen opened by the patient row's re-select action: AppointmentActivity when
     * true, otherwise MyPatientActivity with ifGetInfo set.
     */
    private boolean isAppointment;

    @Override
    protected SparseArray<ContentValuePage> onCreateValueViews() {
        // Keys in this array are page ids; key 0 holds the content page, which initWorkshop later
        // fetches with findValuePage(0).
        SparseArray<ContentValuePage> viewHashMap = new SparseArray<>();

        // The contact read from the "contact" extra. Every request below uses this contact's id.
        currentContact = (ContactEntity) getIntent().getSerializableExtra("contact");

        // The adapter must exist before ContentPage is constructed, because ContentPage receives
        // it as its list adapter.
        drugChooseAdapter = new DrugChooseAdapter();
        contentPage = new ContentPage(this, drugChooseAdapter, this);

        viewHashMap.put(0, contentPage);

        alertAdapter = new AlertAdapter();
        // Pop-up cart list backed by AlertAdapter. The total row's edit action refreshes that
        // adapter and shows this pop-up.
        shopListAlert = new ShopListAlert(this, "药品列表", alertAdapter);
        // The right button only installs a delegate whose clearShopCar calls requestClearCar.
        // Clearing happens when the pop-up later invokes that delegate, not on this click.
        shopListAlert.setRightButton("清空列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopListAlert.setDelegate(new ShopCarDrugAlert.Delegate() {
                    @Override
                    public void clearShopCar() {
                        requestClearCar();
                    }
                });
            }
        });
        // The left button reloads the cart from the server unconditionally, refreshing the total
        // and both adapters.
        shopListAlert.setLeftButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopCartList();
            }
        });
        shopListAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // ifChange is raised by pop-up pair edits and by successful drug count changes.
                // The main list refreshes once on dismissal and the flag is then cleared, so an
                // unchanged pop-up causes no request.
                if (ifChange) {
                    getShopCartList();
                    ifChange = false;
                }
                // Keyboard hiding is posted with a 100 ms delay instead of running inside the
                // dismiss callback; the same pattern follows every count-input dialog in this
                // class.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                    }
                }, 100);
            }
        });

        // Seeding both fee keys with empty strings keeps fees.get(...).asText() in
        // selectDiagnosisFee, selectDecoction and the drug-header click from meeting a missing key
        // before any fee id is stored.
        fees.put(FEE_DIAGNOSIS, "");
        fees.put(FEE_DECOCTION, "");

        // These three requests are sent back to back without waiting on one another. The cart
        // request therefore carries the fee ids and discount index as they are now, before
        // getOrderConfig has filled them in.
        getShopCartList();

        getOrderConfig();

        getMedicalRecord();

        return viewHashMap;
    }

    /**
     * Both workshops must exist before the page update, because OnlineReceiptContentAdapter counts
     * rows only for workshops that are not null.
     */
    protected void initWorkshop() {
        receiptWorkshop = create();
        optionalWorkshop = createOptional();
        // Refreshes page 0 so its adapter picks up the workshops just built.
        findValuePage(0).update();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registration follows super.onCreate, so events are observed only once the base activity
        // has set up its pages.
        super.onCreate(savedInstanceState);

        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_PATIENT);
        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_ADDRESS);
        AppNotification.getInstance().addObserver(this, AppNotification.SELECT_SHOP);
        AppNotification.getInstance().addObserver(this, AppNotification.completeChooseDrug);

        getMyActionBar().createMenu();

        // Input views are created before initWorkshop, so the page types listed in INPUTTYPES
        // already exist when workshop templates need them.
        onCreateInputViews(INPUTTYPES);
        initWorkshop();
    }

    /**
     * Request code shared by the complaint, diagnosis and advice rows when they launch
     * InputActivity; onActivityResult tells them apart by which key extra is present.
     */
    private static final int REQUEST_INPUT = 100;

    /**
     * Each key is sent to InputActivity as "key", and the result intent is expected to carry the
     * edited text under that same key.
     */
    private static final String INPUT_COMPLAINT = "INPUT_COMPLAINT";
    private static final String INPUT_DIAGNOSIS = "INPUT_DIAGNOSIS";
    private static final String INPUT_ADVICE = "INPUT_ADVICE";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result whose request code maps to a workshop template reopens that template's
        // page with the returned extras. This check is independent of the REQUEST_INPUT branch
        // below.
        if (resultCode == Activity.RESULT_OK) {
            IPageTemplate pageTemplate = receiptWorkshop.getTemplate(requestCode);
            if (pageTemplate != null) {
                gotoPage(requestCode, true, pageTemplate, data.getExtras(), true);
            }
        }
        if (requestCode == REQUEST_INPUT && resultCode == Activity.RESULT_OK) {
            // -1 means no scroll. Only an advice edit scrolls, moving to the shop header that
            // follows the advice section.
            int position = -1;
            if (data.hasExtra(INPUT_COMPLAINT)) {
                recordModel.setComplaint(data.getStringExtra(INPUT_COMPLAINT));
            } else if (data.hasExtra(INPUT_DIAGNOSIS)) {
                recordModel.setDiagnose(data.getStringExtra(INPUT_DIAGNOSIS));
            } else if (data.hasExtra(INPUT_ADVICE)) {
                recordModel.setNote(data.getStringExtra(INPUT_ADVICE));
                position = row_shop_head;
            }
            // The local model is updated first and the record is saved with a null delegate, so
            // the list shows the edit whatever the save outcome.
            RequestManager.saveMedicalRecord(requestGuid, currentContact.getContactID(), recordModel, null);
            drugChooseAdapter.updateAdapter();
            if (position != -1) {
                contentPage.scrollTo(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes exactly the four observers added in onCreate, so no callback reaches this
        // activity after destruction.
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_PATIENT);
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_ADDRESS);
        AppNotification.getInstance().removeObserver(this, AppNotification.SELECT_SHOP);
        AppNotification.getInstance().removeObserver(this, AppNotification.completeChooseDrug);
    }

    private ReceiptBillOnlineWorkshop create() {
        // bindData receives the same growing list after each addition, so the last call sees all
        // five items in order.
        ReceiptBillOnlineWorkshop billWorkshop = new ReceiptBillOnlineWorkshop(this);
        List<InputItem> items = new ArrayList<>();
        InputItem item = new InputItem("phone", 110);
        item.setName("手机号");
        // Arguments read as maximum then minimum, so 11 and 11 require exactly eleven characters.
        item.setMaxMinLength(11, 11);
        items.add(item);
        billWorkshop.bindData(items);
        item = new InputItem("name", 103);
        item.setName("姓名");
        item.setMaxMinLength(10, 1);
        items.add(item);
        billWorkshop.bindData(items);
        item = new InputItem("sex", 105);
        item.setName("性别");
        // Choices are written as bracketed pairs of stored code and label, here 0 and 1.
        item.setLookupSource("[0,女][1,男]");
        items.add(item);
        billWorkshop.bindData(items);

        item = new InputItem("age", 104);
        item.setName("出生日期");
        items.add(item);
        billWorkshop.bindData(items);
        item = new InputItem("address", 103);
        item.setName("邮寄地址");
        item.setMaxMinLength(30, 10);
        items.add(item);
        billWorkshop.bindData(items);

        return billWorkshop;
    }

    private ReceiptBillOnlineWorkshop createOptional() {
        // Every item here has a minimum length of 0, so each may be left blank. The cost item's
        // type 111 is routed to the 103 page by processInputType.
        ReceiptBillOnlineWorkshop billWorkshop = new ReceiptBillOnlineWorkshop(this);
        List<InputItem> items = new ArrayList<>();
        InputItem item = new InputItem("cost", 111);
        item.setName("咨询费");
        item.setHint("选填，患者不可见");
        item.setMaxMinLength(5, 0);
        items.add(item);
        billWorkshop.bindData(items);
        item = new InputItem("diagnosis", 103);
        item.setName("诊断");
        item.setHint("选填，患者可见");
        item.setMaxMinLength(100, 0);
        items.add(item);
        billWorkshop.bindData(items);
        item = new InputItem("remark", 103);
        item.setName("备注");
        item.setHint("选填，患者可见");
        item.setMaxMinLength(50, 0);
        items.add(item);
        billWorkshop.bindData(items);
        return billWorkshop;
    }

    @Override
    protected void onActionPressed() {
        // Checks run in order, shop first and then cart. Each failure highlights the missing row
        // through scrollTo, shows a toast and stops before any request.
        if (currentShop == null) {
            scrollTo(row_shop_head);
            ToastCell.toast(this,"请选择受理门店");
            return;
        }
        if (drugChooseAdapter.isEmpty()) {
            scrollTo(row_drug_head);
            ToastCell.toast(this,"您还没有添加药品");
            return;
        }
        needShowProgress("正在提交...");
        // The address is optional and sent as an empty id when none is chosen. The discount
        // travels as its index string, and fees supplies the chosen fee ids.
        RequestManager.saveOrder(this, currentContact.getContactID(),
                currentAddress == null ? "" : currentAddress.getAddressId(), currentShop.getId(),
                pairCount, currentDelivery.getText(), recordModel.getComplaint(), recordModel.getDiagnose(),
                currentDecoction.getId(),
                String.valueOf(getIfDiscount()), fees, recordModel.getNote(),
                new RequestManager.RequestDelegate<String>() {
                    @Override
                    public void run(String object, RequestManager.RequestError error) {
                        // On success the returned string is used as the order id for
                        // OrderDetailActivity, completeSubmitOrder is posted and the screen
                        // closes. On error only the progress is hidden, so the form stays for
                        // another try.
                        if (error == null) {
                            ToastCell.toast(ReceiptBillForOnlineActivity.this,"提交订单成功");
                            Intent intent = new Intent(ReceiptBillForOnlineActivity.this, OrderDetailActivity.class);
                            intent.putExtra("order_id", object);
                            startActivity(intent);
                            AppNotification.getInstance().postNotificationName(AppNotification.completeSubmitOrder);
                            finish();
                        }
                        needHideProgress();
                    }
                });
    }

    private void processTemplateCellPressedAction(IPageTemplate pageTemplate) {
        // Type 102 toggles in place when the template supports a checkbox. All other types are
        // normalised by processInputType and open a page only if that page was registered.
        if (pageTemplate.getInputType() == 102) {
            if (pageTemplate instanceof ICheckboxPageTemplate) {
                ((ICheckboxPageTemplate) pageTemplate).toggleValue();
            }
        } else {
            int viewType = pageTemplate.getInputType();
            viewType = processInputType(viewType);
            if (inInputViews(viewType)) {
                setPage(viewType, true, true, pageTemplate, null, false);
            }
        }
    }

    @Override
    protected String getValueViewHeaderName() {
        // Header title of the value page.
        return "在线开方";
    }

    @Override
    protected String setActionText() {
        // Label of the bottom action button, whose press runs onActionPressed.
        return "提交处方";
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A new patient clears the address and medical record and reloads cart, config and record.
        // Shop, pair count, delivery and fee fields stay until getOrderConfig's response
        // overwrites the fee and discount ones.
        if (id == AppNotification.SELECT_PATIENT) {
            currentContact = (ContactEntity) args[0];
            currentAddress = null;
            recordModel = new MedicalRecordModel();
            getShopCartList();
            getOrderConfig();
            getMedicalRecord();
        } else if (id == AppNotification.SELECT_ADDRESS) {
            // Stores the chosen address and rebuilds rows. The address is used at submission.
            currentAddress = (AddressMode) args[0];
            drugChooseAdapter.updateAdapter();
        } else if (id == AppNotification.completeChooseDrug) {
            getShopCartList();
        } else if (id == AppNotification.SELECT_SHOP) {
            // After a shop is chosen the list jumps to the drug header, the next section after the
            // shop.
            currentShop = (ShopMode) args[0];
            drugChooseAdapter.updateAdapter();
            contentPage.scrollTo(row_drug_head);
        }
    }

    /**
     * Complaint, diagnosis and note shown in the input rows. It is replaced wholesale by
     * getMedicalRecord and reset to an empty model on patient change.
     */
    private MedicalRecordModel recordModel = new MedicalRecordModel();

    /**
     * Field names inside fees. The drug-header click also uses the same strings as extra names for
     * DrugGroupTwoListActivity.
     */
    public static final String FEE_DIAGNOSIS = "diagnose";
    public static final String FEE_DECOCTION = "boilmedicine";
    /**
     * Set by pop-up edits and by successful drug count changes; cleared by the pop-up's dismiss
     * listener after it reloads the cart.
     */
    private boolean ifChange = false;
    /**
     * The new count is sent to getOrderPrice first, and pairCount and total change only on
     * success. On failure both keep their values and a toast asks the user to retry, so the pair
     * cell still shows the old count after updateAdapter.
     */
    private void changePairCount(final int newPair) {
        ProgressToast.show(this);
        RequestManager.getOrderPrice(requestGuid, String.valueOf(newPair),
                String.valueOf(getIfDiscount()), currentContact.getContactID(), fees, new RequestManager.RequestDelegate<String>() {
                    @Override
                    public void run(String object, RequestManager.RequestError error) {
                        ProgressToast.cancel();
                        if (error == null) {
                            total = object;
                            pairCount = newPair;
                            drugChooseAdapter.updateAdapter();
                        } else {
                            ToastCell.toast(ReceiptBillForOnlineActivity.this,"修改付数失败，请重新尝试");
                        }
                    }
                });
    }

    /**
     * JSON object holding the selected fee ids under FEE_DIAGNOSIS and FEE_DECOCTION. The same
     * object is passed to every cart, price and order request.
     */
    private ObjectNode fees = JacksonMapper.getInstance().createObjectNode();

    private void getMedicalRecord() {
        // The "0" argument is passed as is. On error the current model is kept without any
        // message.
        RequestManager.getMedicalRecord(requestGuid, currentContact.getContactID(), "0",
                new RequestManager.RequestDelegate<MedicalRecordModel>() {
                    @Override
                    public void run(MedicalRecordModel object, RequestManager.RequestError error) {
                        if (error == null) {
                            recordModel = object;
                            drugChooseAdapter.updateAdapter();
                        }
                    }
                });
    }

    private void getOrderConfig() {
        RequestManager.getOtherPrice(requestGuid, currentContact.getContactID(), new RequestManager.RequestDelegate<OrderConfigMode>() {
            @Override
            public void run(OrderConfigMode object, RequestManager.RequestError error) {
                if (error == null) {
                    // Default indices from the config select entries from their lists, and a list
                    // that is empty leaves that fee field unchanged.
                    configMode = object;
                    if (configMode.getDiagnosisList().size() > 0) {
                        currentDiagnosisFee = configMode.getDiagnosisList().get(configMode.getDefaultDiagnosis());
                    }
                    int defaultDecoction = configMode.getDefaultDecoction();
                    if (configMode.getDecoctionList().size() > 0) {
                        currentDecoctionFee = configMode.getDecoctionList().get(defaultDecoction);
                    }
                    // The default decoction index also picks the type: 0 gives self-decoction and
                    // any other value gives agent. For example, a default of 1 selects agent with
                    // decoctionList.get(1) as its fee.
                    currentDecoction = defaultDecoction == 0 ? DecoctionType.DECOCTION_SELF : DecoctionType.DECOCTION_AGENT;
                    // Starting from the first discount label makes getIfDiscount send index 0
                    // until the user picks another.
                    currentDiscount = configMode.getDiscount()[0];
                    // Fee ids are stored only for fees that were found, so an empty list leaves
                    // its key holding whatever it held before.
                    if (currentDiagnosisFee != null) {
                        fees.put(FEE_DIAGNOSIS, currentDiagnosisFee.getId());
                    }
                    if (currentDecoctionFee != null) {
                        fees.put(FEE_DECOCTION, currentDecoctionFee.getId());
                    }
                    drugChooseAdapter.updateAdapter();
                } else {
                    // Without a config the screen cannot price fees, so failure shows a toast and
                    // closes the activity.
                    ToastCell.toast(ReceiptBillForOnlineActivity.this,"获取订单配置失败，请检查网络后重新开方");
                    finish();
                }
            }
        });
    }

    /**
     * Lists every diagnosis fee by price. The choice is written into fees before the price
     * request; if that request fails, fees is restored to the previous id.
     */
    private void selectDiagnosisFee() {
        // Dialog items are built in list order, so the clicked index which maps straight back to
        // diagnosisList.
        final List<DrugEntity> diagnosisList = configMode.getDiagnosisList();
        String[] strings = new String[diagnosisList.size()];
        for (int i = 0; i < diagnosisList.size(); i++) {
            strings[i] = String.format("￥%s", diagnosisList.get(i).getPrice());
        }
        new AlertDialog.Builder(this)
                .setTitle("医生诊费")
                .setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final DrugEntity fee = diagnosisList.get(which);
                        // Captures the current id so a failed price request can restore it. The
                        // new id must already be in fees, because getOrderPrice prices the object
                        // as it stands.
                        final String oldFee = fees.get(FEE_DIAGNOSIS).asText();
                        fees.put(FEE_DIAGNOSIS, fee.getId());
                        ProgressToast.show(ReceiptBillForOnlineActivity.this);
                        RequestManager.getOrderPrice(requestGuid, String.valueOf(pairCount),
                                String.valueOf(getIfDiscount()), currentContact.getContactID(),
                                fees, new RequestManager.RequestDelegate<String>() {
                                    @Override
                                    public void run(String object, RequestManager.RequestError error) {
                                        ProgressToast.cancel();
                                        if (error == null) {
                                            total = object;
                                            // The displayed fee changes only on success, keeping
                                            // the row consistent with the total.
                                            currentDiagnosisFee = fee;
                                            drugChooseAdapter.updateAdapter();
                                        } else {
                                            fees.put(FEE_DIAGNOSIS, oldFee);
                                            ToastCell.toast(ReceiptBillForOnlineActivity.this,"修改医生诊费失败，请重新尝试");
                                        }
                                    }
                                });
                    }
                }).create().show();
    }

    private void selectDiscount() {
        // Before the config loads there are no discount labels, so nothing is shown.
        if (configMode == null) return;
        new AlertDialog.Builder(this).setTitle("药品折扣").setItems(configMode.getDiscount(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProgressToast.show(ReceiptBillForOnlineActivity.this);
                // Keeps the previous label for rollback. currentDiscount is set before the request
                // because getIfDiscount reads it to compute the index sent; with three labels,
                // picking the third sends "2".
                final String temp = String.valueOf(currentDiscount);
                currentDiscount = configMode.getDiscount()[which];
                RequestManager.getOrderPrice(requestGuid, String.valueOf(pairCount),
                        String.valueOf(getIfDiscount()), currentContact.getContactID(),
                        fees, new RequestManager.RequestDelegate<String>() {
                            @Override
                            public void run(String object, RequestManager.RequestError error) {
                                ProgressToast.cancel();
                                if (error == null) {
                                    total = object;
                                    drugChooseAdapter.updateAdapter();
                                } else {
                                    currentDiscount = temp;
                                    ToastCell.toast(ReceiptBillForOnlineActivity.this,"修改药品折扣失败，请重新尝试");
                                }
                            }
                        });
            }
        }).create().show();
    }

    private void selectDelivery() {
        new AlertDialog.Builder(this).setItems(new CharSequence[]{
                DeliveryType.DELIVERY_HOME.getName(),
                DeliveryType.DELIVERY_STORE.getName()
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the option already in effect returns without any change.
                if (which == 0) {
                    if (currentDelivery.equals(DeliveryType.DELIVERY_HOME)) return;
                    currentDelivery = DeliveryType.DELIVERY_HOME;
                } else if (which == 1) {
                    if (currentDelivery.equals(DeliveryType.DELIVERY_STORE)) return;
                    currentDelivery = DeliveryType.DELIVERY_STORE;
                }
                // Switching delivery clears the shop. The shop row disappears and onActionPressed
                // then requires a new shop, which ChooseShopActivity lists under a SHOP_TYPE
                // derived from the new delivery.
                currentShop = null;
                drugChooseAdapter.updateAdapter();
            }
        }).create().show();
    }

    private void selectDecoction() {
        new AlertDialog.Builder(this).setItems(new CharSequence[]
                {
                        DecoctionType.DECOCTION_SELF.getName(),
                        DecoctionType.DECOCTION_AGENT.getName()
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A local copy lets the field change only after a successful price request;
                // choosing the current type returns early.
                DecoctionType type = currentDecoction;
                if (which == 0) {
                    if (type.equals(DecoctionType.DECOCTION_SELF)) return;
                    type = DecoctionType.DECOCTION_SELF;
                } else if (which == 1) {
                    if (type.equals(DecoctionType.DECOCTION_AGENT)) return;
                    type = DecoctionType.DECOCTION_AGENT;
                }

                // which also indexes the decoction fee list, relying on the same order as the
                // dialog items: 0 for self and 1 for agent, the mapping getOrderConfig uses for
                // the default.
                if (configMode == null) return;
                final DrugEntity fee = configMode.getDecoctionList().get(which);
                // As with the diagnosis fee, fees is updated before the request and is rolled
                // back on failure.
                final String oldFee = fees.get(FEE_DECOCTION).asText();
                fees.put(FEE_DECOCTION, fee.getId());
                ProgressToast.show(ReceiptBillForOnlineActivity.this);
                // A final copy of the chosen type for use inside the callback.
                final DecoctionType decoctionType = type;
                RequestManager.getOrderPrice(requestGuid, String.valueOf(pairCount), String.valueOf(getIfDiscount()),
                        currentContact.getContactID(), fees,
                        new RequestManager.RequestDelegate<String>() {
                            @Override
                            public void run(String object, RequestManager.RequestError error) {
                                ProgressToast.cancel();
                                if (error == null) {
                                    total = object;
                                    // Type and fee are committed together only on success, so the
                                    // decoction-fee row appears or disappears together with the
                                    // new total.
                                    currentDecoction = decoctionType;
                                    currentDecoctionFee = fee;
                                    drugChooseAdapter.updateAdapter();
                                } else {
                                    fees.put(FEE_DECOCTION, oldFee);
                                    ToastCell.toast(ReceiptBillForOnlineActivity.this,"修改煎药方式失败，请重新尝试");
                                }
                            }
                        });
            }
        }).create().show();
    }

    private void showInputAlert(final ShoppingCartDataEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog content is prefilled with the drug's name, spec, price and current buy count,
        // with all text selected so typing replaces the count.
        final DrugInputCell drugInputCell = new DrugInputCell(this);
        drugInputCell.setTitle(drug.getName());
        drugInputCell.setInfo(drug.getSpec());
        drugInputCell.setPrice(String.valueOf(drug.getBuyPrice()));
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);
        builder.setView(drugInputCell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming sends the typed count with the drug's goods and shop ids. Cancelling
                // sends nothing.
                requestDrugNumChange(drugInputCell.getCount(), drug.getGoodsGuid(), drug.getShopID());
                AndroidUtilities.hideKeyboard(getCurrentFocus());
            }
        }).setNegativeButton("取消", null).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                    }
                }, 100);
            }
        });
        // Called after show so the input cell is attached when focus and the keyboard are
        // requested.
        drugInputCell.showKeyboard();
    }

    /**
     * Main list adapter. Fixed rows laid out by updateAdapter come first, and cart rows follow
     * from index rowCount onward.
     */
    private class DrugChooseAdapter extends ContentAdapter {

        private List<ShoppingCartDataEntity> cartList = new ArrayList<>();
        /**
         * Pair label followed by a grey parenthetical, built once in the constructor and reused by
         * every bind of the pair row.
         */
        private SpannableStringBuilder pairText = new SpannableStringBuilder("付数");

        public DrugChooseAdapter() {
            SpannableString span = new SpannableString("（仅限中药）");
            span.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.body_text_3)),
                    0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pairText.append(span);
        }

        /**
         * Replaces the cart contents, treating null as empty, then recomputes rows because cart
         * emptiness decides whether the pair, discount and total rows exist.
         */
        public void bindData(List<ShoppingCartDataEntity> entities) {
            cartList.clear();
            if (entities != null) {
                cartList.addAll(entities);
            }
            updateAdapter();
        }

        /**
         * True for an empty cart; onActionPressed refuses to submit in that case.
         */
        public boolean isEmpty() {
            return cartList == null || cartList.size() == 0;
        }

        @Override
        public void updateAdapter() {
            // Unnumbered increments reserve divider slots that fall through to VIEW_TYPE_DIVIDER.
            // With no diagnosis fee, self-decoction, no shop and an empty cart, this gives user 0,
            // complaint 2, diagnosis 4, decoction type 6, advice 8, delivery 10, shop header 12,
            // drug header 14 and rowCount 15.
            rowCount = 0;

            row_address = -1;
            row_total = -1;
            row_shop = -1;
            row_shop_head = -1;
            row_decoction_fee = -1;
            row_diagnosis_fee = -1;

            row_user = rowCount++;
            rowCount++;
            row_complaint = rowCount++;
            rowCount++;
            row_diagnosis = rowCount++;
            rowCount++;
            // With a diagnosis fee present the following rows shift by two. Adding agent
            // decoction, a chosen shop and three cart items gives decoction type 8, fee 9, shop
            // header 15, shop 16, drug header 18, pair 19, discount 20, total 21, rowCount 22, and
            // cart rows 22 to 24.
            if (currentDiagnosisFee != null) {
                row_diagnosis_fee = rowCount++;
                rowCount++;
            }
            row_decoction_type = rowCount++;
            // The decoction-fee row follows its header directly, with no divider between them.
            if (currentDecoction == DecoctionType.DECOCTION_AGENT) {
                row_decoction_fee = rowCount++;
            }
            rowCount++;
            row_advice = rowCount++;
            rowCount++;
            row_delivery_type = rowCount++;
            rowCount++;
            row_shop_head = rowCount++;
            if (currentShop != null) {
                row_shop = rowCount++;
            }
            rowCount++;
            row_drug_head = rowCount++;
            if (cartList.size() > 0) {
                row_pair_count = rowCount++;
                row_discount = rowCount++;
                row_total = rowCount++;
            }
            // A full refresh is needed because any row may have shifted.
            notifyDataSetChanged();
        }

        /**
         * Sums each entry's getSum with BigDecimal; an empty cart yields zero. The displayed total
         * comes from the server, not from this sum.
         */
        public BigDecimal getTotalPrice() {
            BigDecimal total = new BigDecimal(0);
            for (ShoppingCartDataEntity entity : cartList) {
                total = total.add(entity.getSum());
            }
            return total;
        }

        /**
         * Checks run in a fixed order. Absent rows hold -1 and never match, cart positions are
         * caught by the rowCount test, and every remaining position is a divider slot.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == row_user) {
                return VIEW_TYPE_USER;
            } else if (position == row_address || position == row_shop) {
                return VIEW_TYPE_ADDRESS;
            } else if (position == row_delivery_type || position == row_address_head
                    || position == row_drug_head || position == row_shop_head
                    || position == row_decoction_type || position == row_diagnosis_fee) {
                return VIEW_TYPE_HEADER;
            } else if (position == row_total) {
                return VIEW_TYPE_TOTAL;
            } else if (position == row_pair_count) {
                return VIEW_TYPE_PAIR;
            } else if (position >= rowCount) {
                return VIEW_TYPE_DRUG;
            } else if (position == row_complaint || position == row_diagnosis || position == row_advice) {
                return VIEW_TYPE_INPUT;
            } else if (position == row_decoction_fee) {
                return VIEW_TYPE_VALUE;
            } else if (position == row_discount) {
                return VIEW_TYPE_ACTION;
            }
            return VIEW_TYPE_DIVIDER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // The selectable wrapper is created up front but returned only by the user and header
            // cases, which break out of the switch; every other case returns its own cell
            // directly.
            ListSelectCell selectCell = new ListSelectCell(parent.getContext());
            switch (viewType) {
                case VIEW_TYPE_USER:
                    PatientItemCell patientItemCell = new PatientItemCell(parent.getContext());
                    selectCell.setContentView(patientItemCell);
                    selectCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = selectCell;
                    break;
                case VIEW_TYPE_ADDRESS:
                    AddressCell addressCell = new AddressCell(parent.getContext());
                    addressCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = addressCell;
                    return new Holder(view);
                case VIEW_TYPE_HEADER:
                    GroupSectionCell sectionCell = new GroupSectionCell(parent.getContext());
                    selectCell.setContentView(sectionCell);
                    selectCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = selectCell;
                    break;
                case VIEW_TYPE_DRUG:
                    DrugItemCell drugItemCell = new DrugItemCell(parent.getContext());
                    drugItemCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = drugItemCell;
                    return new Holder(view);
                case VIEW_TYPE_TOTAL:
                    TotalCell totalCell = new TotalCell(parent.getContext());
                    totalCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = totalCell;
                    return new Holder(view);
                case VIEW_TYPE_PAIR:
                    PairCountCell pairCountCell = new PairCountCell(parent.getContext());
                    pairCountCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = pairCountCell;
                    return new Holder(view);
                case VIEW_TYPE_INPUT:
                    TitleInputCell inputCell = new TitleInputCell(parent.getContext());
                    inputCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = inputCell;
                    return new Holder(view);
                case VIEW_TYPE_VALUE:
                    TextValueCell valueCell = new TextValueCell(parent.getContext());
                    valueCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = valueCell;
                    return new Holder(view);
                // The discount row uses a bare GroupSectionCell, not the wrapper, so
                // onBindViewHolder handles it in its own branch without row highlighting.
                case VIEW_TYPE_ACTION:
                    GroupSectionCell actionCell = new GroupSectionCell(parent.getContext());
                    actionCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = actionCell;
                    return new Holder(view);
                case VIEW_TYPE_DIVIDER:
                default:
                    SectionDividerCell dividerCell = new SectionDividerCell(parent.getContext());
                    dividerCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view = dividerCell;
                    return new Holder(view);
            }
            return new Holder(selectCell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The user row and the header rows are wrapped in ListSelectCell and share
            // highlighting and one click route; all other rows are matched by position below.
            if (holder.itemView instanceof ListSelectCell) {
                ListSelectCell cell = (ListSelectCell) holder.itemView;
                cell.setCursorWidth(AndroidUtilities.dp(4));
                cell.setClickable(true);
                cell.setBackgroundResource(R.drawable.list_selector_white_radius);
                cell.setChecked(position == position_selected);
                if (position == row_user) {
                    PatientItemCell add = (PatientItemCell) cell.getContentView();
                    if (currentContact != null) {
                        add.setName(currentContact.getName());
                        add.setInfo(currentContact.getPhone());
                        add.needGroupBtn(false);
                        add.setActionText("重新选择");
                        // The re-select action highlights the user row, then opens the appointment
                        // or patient list depending on isAppointment.
                        add.setOnActionTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (position != position_selected) {
                                    position_selected = position;
                                    notifyDataSetChanged();
                                }
                                Intent intent;
                                if (isAppointment) {
                                    intent = new Intent(ReceiptBillForOnlineActivity.this, AppointmentActivity.class);
                                } else {
                                    intent = new Intent(ReceiptBillForOnlineActivity.this, MyPatientActivity.class);
                                    intent.putExtra("ifGetInfo", true);
                                }
                                startActivity(intent);
                            }
                        });
                    }
                } else if (position == row_diagnosis_fee) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    if (currentDiagnosisFee != null) {
                        cellContent.setActionText(String.format("￥%s", currentDiagnosisFee.getPrice()),
                                getResources().getColor(R.color.md_red_300));
                        cellContent.setName(currentDiagnosisFee.getMedicinename(), 16, 0xFF212121);
                    }
                    cellContent.needAction(true);
                    // The diagnosis-fee header draws a divider only when agent decoction is
                    // active.
                    cellContent.setNeedDivider(currentDecoction == DecoctionType.DECOCTION_AGENT);
                } else if (position == row_decoction_type) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    cellContent.setName("煎药方式", 16, 0xFF212121);
                    cellContent.needAction(true);
                    cellContent.setNeedDivider(currentDecoction == DecoctionType.DECOCTION_AGENT);
                    cellContent.setActionText(currentDecoction.getName());
                } else if (position == row_delivery_type) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    cellContent.setName("配送方式", 16, 0xFF212121);
                    cellContent.needAction(true);
                    cellContent.setNeedDivider(currentAddress != null);
                    cellContent.setActionText(currentDelivery.getName());
                } else if (position == row_address_head) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    cellContent.setName("邮寄地址", 16, 0xFF212121);
                    cellContent.needAction(true);
                    cellContent.setNeedDivider(currentAddress != null);
                    cellContent.setActionText("选择");
                } else if (position == row_shop_head) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    cellContent.setName("受理门店", 16, 0xFF212121);
                    cellContent.needAction(true);
                    cellContent.setNeedDivider(currentShop != null);
                    cellContent.setActionText("选择");
                } else if (position == row_drug_head) {
                    GroupSectionCell cellContent = (GroupSectionCell) cell.getContentView();
                    cellContent.setName("选择药品", 16, 0xFF212121);
                    cellContent.needAction(true);
                    cellContent.setActionText("添加");
                    cellContent.setNeedDivider(cartList.size() > 0);
                    // With an empty cart no rows follow the drug header, and its background
                    // switches to the top-rounded variant.
                    if (cartList.size() <= 0) {
                        cell.setBackgroundResource(R.drawable.list_selector_white_radius_top);
                    }
                }
                // Each click highlights the row, then routes by position. Fee, decoction and
                // delivery rows open dialogs and leave intent null; the user, address, drug and
                // shop headers open activities.
                RxViewAction.clickNoDouble(holder.itemView).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (position != position_selected) {
                            position_selected = position;
                            notifyDataSetChanged();
                        }
                        Intent intent = null;
                        if (position == row_user) {
                            intent = new Intent(ReceiptBillForOnlineActivity.this, PatientInfoActivity.class);
                            intent.putExtra("contact", currentContact);
                        } else if (position == row_diagnosis_fee) {
                            selectDiagnosisFee();
                        } else if (position == row_decoction_type) {
                            selectDecoction();
                        } else if (position == row_delivery_type) {
                            selectDelivery();
                        } else if (position == row_address_head) {
                            intent = new Intent(ReceiptBillForOnlineActivity.this, AddressManageActivity.class);
                            intent.putExtra("CONTACT_ID", currentContact.getContactID());
                        } else if (position == row_drug_head) {
                            // The drug screen receives the pair count, discount index and both fee
                            // ids, so its prices use the same settings as this screen.
                            intent = new Intent(ReceiptBillForOnlineActivity.this, DrugGroupTwoListActivity.class);
                            intent.putExtra("CONTACT_ID", currentContact.getContactID());
                            intent.putExtra("pairCount", String.valueOf(pairCount));
                            intent.putExtra("ifDiscount", String.valueOf(getIfDiscount()));
                            intent.putExtra("diagnose", fees.get(FEE_DIAGNOSIS).asText());
                            intent.putExtra("boilmedicine", fees.get(FEE_DECOCTION).asText());
                        } else if (position == row_shop_head) {
                            // Shop type "1" is sent for home delivery and "2" for store pickup, so
                            // the shop list follows the current delivery choice.
                            intent = new Intent(ReceiptBillForOnlineActivity.this, ChooseShopActivity.class);
                            String type = "";
                            if (currentDelivery.equals(DeliveryType.DELIVERY_HOME)) {
                                type = "1";
                            } else if (currentDelivery.equals(DeliveryType.DELIVERY_STORE)) {
                                type = "2";
                            }
                            intent.putExtra("SHOP_TYPE", type);
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                });
            } else if (position == row_address) {
                AddressCell addressCell = (AddressCell) holder.itemView;
                // Province, city, region and street are concatenated with no separator.
                String addressStr = currentAddress.getProvinceName()
                        + currentAddress.getCityName()
                        + currentAddress.getRegionName()
                        + currentAddress.getAddress();
                addressCell.setValue(currentAddress.getReceiver(), currentAddress.getContactPhone(),
                        addressStr, false);
                addressCell.setClickable(true);
                addressCell.setBackgroundResource(R.drawable.list_selector_white_radius_bottom);
            } else if (position == row_complaint) {
                TitleInputCell titleInputCell = (TitleInputCell) holder.itemView;
                titleInputCell.setValue(recordModel.getComplaint());
                titleInputCell.setHint("请输入患者主诉");
                titleInputCell.setTitle("主诉");
                titleInputCell.setChecked(position == position_selected);
                titleInputCell.setBackgroundResource(R.drawable.list_selector_white_radius);
                // Opens InputActivity with the title, key and current value under REQUEST_INPUT;
                // the edited text returns through onActivityResult.
                RxViewAction.clickNoDouble(titleInputCell).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (position != position_selected) {
                            position_selected = position;
                            notifyDataSetChanged();
                        }
                        Intent intent = new Intent(ReceiptBillForOnlineActivity.this, InputActivity.class);
                        intent.putExtra("title", "主诉");
                        intent.putExtra("key", INPUT_COMPLAINT);
                        intent.putExtra("value", recordModel.getComplaint());
                        startActivityForResult(intent, REQUEST_INPUT);
                    }
                });
            } else if (position == row_diagnosis) {
                TitleInputCell titleInputCell = (TitleInputCell) holder.itemView;
                titleInputCell.setValue(recordModel.getDiagnose());
                titleInputCell.setHint("请输入诊断结果");
                titleInputCell.setTitle("诊断");
                titleInputCell.setChecked(position == position_selected);
                titleInputCell.setBackgroundResource(R.drawable.list_selector_white_radius);
                RxViewAction.clickNoDouble(titleInputCell).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (position != position_selected) {
                            position_selected = position;
                            notifyDataSetChanged();
                        }
                        Intent intent = new Intent(ReceiptBillForOnlineActivity.this, InputActivity.class);
                        intent.putExtra("title", "诊断");
                        intent.putExtra("key", INPUT_DIAGNOSIS);
                        intent.putExtra("value", recordModel.getDiagnose());
                        startActivityForResult(intent, REQUEST_INPUT);
                    }
                });
            } else if (position == row_advice) {
                TitleInputCell titleInputCell = (TitleInputCell) holder.itemView;
                titleInputCell.setValue(recordModel.getNote());
                titleInputCell.setHint("请输入医嘱");
                titleInputCell.setTitle("医嘱");
                titleInputCell.setChecked(position == position_selected);
                titleInputCell.setBackgroundResource(R.drawable.list_selector_white_radius);
                RxViewAction.clickNoDouble(titleInputCell).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (position != position_selected) {
                            position_selected = position;
                            notifyDataSetChanged();
                        }
                        Intent intent = new Intent(ReceiptBillForOnlineActivity.this, InputActivity.class);
                        intent.putExtra("title", "医嘱");
                        intent.putExtra("key", INPUT_ADVICE);
                        intent.putExtra("value", recordModel.getNote());
                        startActivityForResult(intent, REQUEST_INPUT);
                    }
                });
            } else if (position == row_shop) {
                AddressCell shopCell = (AddressCell) holder.itemView;
                // Reuses the address cell for the shop, with its name, its address and an empty
                // phone field.
                shopCell.setValue(currentShop.getName(), "", currentShop.getAddress(), false);
                shopCell.setClickable(true);
                shopCell.setBackgroundResource(R.drawable.list_selector_white_radius_bottom);
            } else if (position == row_discount) {
                GroupSectionCell groupSectionCell = (GroupSectionCell) holder.itemView;
                groupSectionCell.setName("药品折扣", 16, 0xFF212121);
                groupSectionCell.needAction(true);
                groupSectionCell.setNeedDivider(true);
                groupSectionCell.setActionText(currentDiscount);
                groupSectionCell.setBackgroundResource(R.drawable.list_selector_white);
                // Any discount pick goes through selectDiscount, which reprices before keeping the
                // new label.
                RxViewAction.clickNoDouble(groupSectionCell).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        selectDiscount();
                    }
                });
            } else if (position == row_total) {
                TotalCell totalCell = (TotalCell) holder.itemView;
                totalCell.setNeedDivider(true);
                totalCell.setBackgroundResource(R.drawable.list_selector_white);
                totalCell.setTotal(total);
                // The edit action refreshes AlertAdapter before showing the pop-up, so it lists
                // the cart as last bound.
                totalCell.setOnEditClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertAdapter.update();
                        shopListAlert.show();
                    }
                });
            } else if (position == row_decoction_fee) {
                // This row exists only for agent decoction and shows the chosen fee's name and
                // price.
                TextValueCell valueCell = (TextValueCell) holder.itemView;
                valueCell.setSelectIcon(-1);
                valueCell.setTextAndValue(currentDecoctionFee.getMedicinename(),
                        String.format("￥%s", currentDecoctionFee.getPrice()), false);
                valueCell.setTextColor(0xFF212121);
                valueCell.setValueTextColor(getResources().getColor(R.color.md_red_300));
                valueCell.setBackgroundResource(R.drawable.bottom_radius_background);
            } else if (position == row_pair_count) {
                PairCountCell pairCountCell = (PairCountCell) holder.itemView;
                pairCountCell.setValue(pairText, pairCount);
                pairCountCell.setBackgroundResource(R.drawable.list_selector_white);
                pairCountCell.setShouldZero(false);
                pairCountCell.needDivider(true);
                // Both buttons and the dialog keep the count within 1 to 99, and each change goes
                // through changePairCount, so the display moves only after the server prices it.
                // At 99 the plus button does nothing; at 3 the minus button requests 2.
                pairCountCell.setDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNumSelect() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReceiptBillForOnlineActivity.this);
                        final InputCountCell cell = new InputCountCell(ReceiptBillForOnlineActivity.this);
                        cell.setMin(1);
                        cell.setMax(99);
                        cell.setCount(pairCount);
                        cell.setSelectAllOnFocus(true);
                        dialog.setTitle("请输入付数").setView(cell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                changePairCount(cell.getCount());
                            }
                        }).setNegativeButton("取消", null).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                                    }
                                }, 100);

                            }
                        });
                        cell.showKeyboard();
                    }

                    @Override
                    public void onNOAdd(int num, View view) {
                        if (num >= 99) return;
                        changePairCount(num + 1);
                    }

                    @Override
                    public void onNOSub(int num) {
                        if (num <= 1) return;
                        changePairCount(num - 1);
                    }

                    @Override
                    public void onNumberChanged(int numL) {

                    }
                });
            } else if (position >= rowCount) {
                DrugItemCell drugItemCell = (DrugItemCell) holder.itemView;
                // Cart rows are offset by the fixed-row count. The shown quantity is the per-dose
                // buy count times pairCount, so a count of 10 at 3 doses displays 30.
                int index = position - rowCount;
                ShoppingCartDataEntity dataEntity = cartList.get(index);
                boolean ifLast = index == cartList.size() - 1;
                drugItemCell.setValue(dataEntity.getName(), dataEntity.getSpec(),
                        String.valueOf(dataEntity.getBuyCount() * pairCount), "", String.valueOf(dataEntity.getBuyPrice()));
                drugItemCell.setNeedDivider(!ifLast);
                drugItemCell.setClickable(true);
                // The last drug row gets a bottom-rounded background and no divider.
                drugItemCell.setBackgroundResource(ifLast ? R.drawable.list_selector_white_radius_bottom : R.drawable.list_selector_white);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed rows plus one row per cart entry.
            return rowCount + cartList.size();
        }
    }

    /**
     * Adapter for the pop-up cart list. Its edits change pairCount directly or send count changes
     * to the server, and they raise ifChange so the main list reloads when the pop-up is
     * dismissed.
     */
    public class AlertAdapter extends ShopCarDrugAlert.SelectAdapter {
        /**
         * These constants shadow the outer class's constants of the same names inside this
         * adapter.
         */
        private static final int VIEW_TYPE_PAIR = 1;
        private static final int VIEW_TYPE_SHOP = 0;
        private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<>();

        /**
         * Replaces the entries, treating null or empty input as an empty list, then recounts rows.
         */
        public void bindData(List<ShoppingCartDataEntity> dataEntities) {
            if (shoppingCartDataEntities.size() > 0)
                shoppingCartDataEntities.clear();
            if (dataEntities != null && dataEntities.size() > 0)
                shoppingCartDataEntities.addAll(dataEntities);
            update();
        }

        /**
         * headCount is the number of rows before the first drug, row_pair is the pair row's
         * position (-1 when absent), and count is the total row count.
         */
        private int headCount;
        private int row_pair;
        private int count;

        /**
         * row_pair is set to -1 and headCount to 0 on every update, so every row binds as a drug
         * row and count equals the entry count.
         */
        public void update() {
            count = 0;
            row_pair = -1;
            headCount = count;
            count += shoppingCartDataEntities.size();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == row_pair) {
                return VIEW_TYPE_PAIR;
            }
            return VIEW_TYPE_SHOP;
        }

        @Override
        public int getAdapterHeight() {
            // Height is 48 dp per row, so five rows ask for dp(48) times 5.
            return AndroidUtilities.dp(48) * getItemCount();
        }

        @Override
        public ShopCarDrugAlert.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == VIEW_TYPE_PAIR) {
                PairCountCell pairCountCell = new PairCountCell(parent.getContext());
                pairCountCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                view = pairCountCell;
            } else {
                ShopCarDrugCell cell = new ShopCarDrugCell(parent.getContext());
                cell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                view = cell;
            }
            return new ShopCarDrugAlert.Holder(view);
        }

        @Override
        public void onBindViewHolder(ShopCarDrugAlert.Holder holder, int position) {
            if (position == row_pair) {
                // Unlike the main list, this pair cell writes pairCount without a price request.
                // It only raises ifChange so the cart reload on dismissal carries the new dose.
                final PairCountCell cell = (PairCountCell) holder.itemView;
                cell.setShouldZero(false);
                cell.setTitle("付数", getResources().getColor(R.color.text_primary), 14);
                cell.setCount(pairCount);
                cell.needDivider(true);
                cell.setDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNumSelect() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReceiptBillForOnlineActivity.this);
                        final InputCountCell inputCell = new InputCountCell(ReceiptBillForOnlineActivity.this);
                        inputCell.setMin(1);
                        inputCell.setMax(99);
                        inputCell.setCount(pairCount);
                        inputCell.setSelectAllOnFocus(true);
                        dialog.setTitle("请输入付数").setView(inputCell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pairCount = inputCell.getCount();
                                cell.setCount(pairCount);
                                ifChange = true;
                            }
                        }).setNegativeButton("取消", null).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                                    }
                                }, 100);

                            }
                        });
                        inputCell.showKeyboard();
                    }

                    @Override
                    public void onNOAdd(int num, View view) {
                        pairCount = num + 1;
                        cell.setCount(pairCount);
                        ifChange = true;
                    }

                    @Override
                    public void onNOSub(int num) {
                        // The pop-up keeps the pair count at 1 or more when decreasing.
                        if (num <= 1) return;
                        pairCount = num - 1;
                        cell.setCount(pairCount);
                        ifChange = true;
                    }

                    @Override
                    public void onNumberChanged(int numL) {

                    }
                });
            } else {
                ShopCarDrugCell shopCell = (ShopCarDrugCell) holder.itemView;

                // The entry is captured per bind so the callbacks act on the drug this row showed.
                final ShoppingCartDataEntity dataEntity = shoppingCartDataEntities.get(position - headCount);
                shopCell.setValue(dataEntity.getName(), dataEntity.getBuyPrice() + "", dataEntity.getSpec(), dataEntity.getBuyCount());
                shopCell.setDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNumSelect() {
                        showInputAlert(dataEntity);
                    }

                    @Override
                    public void onNOAdd(int num, View view) {
                        String goodsguid = dataEntity.getGoodsGuid();
                        // Sends the displayed count plus or minus one with the drug's goods and
                        // shop ids; no bound is checked here.
                        requestDrugNumChange(num + 1, goodsguid, dataEntity.getShopID());
                    }

                    @Override
                    public void onNOSub(int num) {
                        String goodsguid = dataEntity.getGoodsGuid();
                        requestDrugNumChange(num - 1, goodsguid, dataEntity.getShopID());
                    }

                    @Override
                    public void onNumberChanged(int numL) {

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Row count set by update.
            return count;
        }
    }

    private void scrollTo(int newPosition) {
        // Rows are rebuilt before scrolling, so the target index reflects the current layout.
        position_selected = newPosition;
        drugChooseAdapter.updateAdapter();
        contentPage.scrollTo(position_selected);
    }

    private void getShopCartList() {
        // Without a contact nothing is requested and no progress is shown.
        if (currentContact == null) return;
        needShowProgress("正在获取购物车信息...");
        RequestManager.getShopCartList(ReceiptBillForOnlineActivity.this, currentContact.getContactID(),
                String.valueOf(pairCount), String.valueOf(getIfDiscount()), fees, new RequestManager.RequestDelegate<ShopCartMode>() {
                    @Override
                    public void run(ShopCartMode object, RequestManager.RequestError error) {
                        // On success the server's total and one cart list feed both adapters. On
                        // failure the old cart stays without a message, and progress is hidden in
                        // either case.
                        if (error == null) {
                            total = object.getTotal();
                            drugChooseAdapter.bindData(object.getCartDataList());
                            alertAdapter.bindData(object.getCartDataList());
                        }
                        needHideProgress();
                    }
                });
    }

    private int getIfDiscount() {
        // Returns the index of currentDiscount among the config's labels, compared with
        // TextUtils.equals. It gives 0 before the config loads or when no label matches, so with
        // labels A, B and C and current B it returns 1.
        if (configMode == null) {
            return 0;
        }
        String[] discounts = configMode.getDiscount();
        for (int a = 0; a < discounts.length; a++) {
            if (TextUtils.equals(currentDiscount, discounts[a])) {
                return a;
            }
        }
        return 0;
    }

    private void requestDrugNumChange(final int num, final String goodsguid, final String shopid) {
        ProgressToast.show(this);
        // The last cart update time from DataManager is sent as LastTime alongside the new count.
        final long lastTime = DataManager.getShopCarUpdated();
        Map map = new HashMap();
        map.put("ContactId", currentContact.getContactID());
        map.put("MId", goodsguid);
        map.put("ShopId", shopid);
        map.put("BuyCount", num);
        map.put("LastTime", lastTime + "");
        map.put("Dose", String.valueOf(pairCount));
        map.put("IfDiscount", String.valueOf(getIfDiscount()));
        // The fees object is nested as is under SpecialDrug, so fee choices travel with count
        // changes too.
        map.put("SpecialDrug", fees);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", map);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol,
                new XDelegate() {

                    @Override
                    public void run(JsonNode object, Exception error) {
                        needHideProgress();
                        if (error == null) {
                            // Only result "0000" counts as success; any other result shows the
                            // server's msg in a toast.
                            if (TextUtils.equals("0000", object.get("result").asText())) {
                                // Progress is already hidden by this point, while parsing
                                // continues on the io scheduler and delivers on the main thread.
                                RxObservable.just(object.get("data"))
                                        .observeOn(Schedulers.io())
                                        .map(new Func1<JsonNode, List<ShoppingCartDataEntity>>() {
                                            @Override
                                            public List<ShoppingCartDataEntity> call(JsonNode jsonNode) {
                                                JsonNode cartlist = jsonNode.get("shopcartlist");
                                                int len = cartlist.size();
                                                List<ShoppingCartDataEntity> cartDataEntities = new ArrayList<ShoppingCartDataEntity>();
                                                for (int i = 0; i < len; i++) {
                                                    cartDataEntities.add(new ShoppingCartDataEntity(cartlist.get(i)));
                                                }
                                                // Parsed entries are stored first, and the list
                                                // bound is then read back from DataManager for this
                                                // contact, not taken from the response directly.
                                                DataManager.insertShopCarts(cartDataEntities);
                                                return DataManager.getShopCartsByContactID(currentContact.getContactID());
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ShoppingCartDataEntity>>() {
                                            @Override
                                            public void call(List<ShoppingCartDataEntity> dataEntities) {
                                                // Only the pop-up list updates at once; ifChange
                                                // defers the main list's reload until the pop-up is
                                                // dismissed.
                                                alertAdapter.bindData(dataEntities);
                                                ifChange = true;
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                ToastCell.toast(ReceiptBillForOnlineActivity.this,"添加药品发生异常：" + throwable.getMessage());
                                            }
                                        });
                            } else {
                                ToastCell.toast(ReceiptBillForOnlineActivity.this,"添加药品发生异常：" + object.get("msg"));
                            }
                        } else {
                            ToastCell.toast(ReceiptBillForOnlineActivity.this,"添加药品发生异常：" + error.getMessage());
                        }
                        // The method opened a ProgressToast, so it is cancelled here on every
                        // outcome, after needHideProgress.
                        ProgressToast.cancel();
                    }
                });
    }

    public void requestClearCar() {
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        map.put("ContactId", currentContact.getContactID());
        // Deletes the contact's whole cart in one request keyed by ContactId.
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "deleteShopCart", map);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol,
                new XDelegate() {
                    @Override
                    public void run(JsonNode object, Exception error) {
                        needHideProgress();
                        if (error == null) {
                            // On "0000" the pop-up closes and the cart reloads. A non-"0000"
                            // result shows no message, and a transport error shows a toast.
                            if (TextUtils.equals("0000", object.get("result").asText())) {
                                shopListAlert.dismiss();
                                getShopCartList();
                            }
                        } else {
                            ToastCell.toast(ReceiptBillForOnlineActivity.this,"清空药品发生异常：" + error.getMessage());
                        }
                        ProgressToast.cancel();
                    }
                });
    }

    // Text-like input types share the text input page
    private int processInputType(int viewType) {
        // For example, 110 and 111 become 103, while 104 is returned unchanged.
        switch (viewType) {
            case 103:
            case 108:
            case 110:
            case 111:
                viewType = 103;
                break;
        }
        return viewType;
    }

    /**
     * Lays out the receiptWorkshop rows, then one divider, then the optionalWorkshop rows. Each
     * workshop's updateAdapter takes the next free row and returns the next free row after its
     * own.
     */
    class OnlineReceiptContentAdapter extends ContentAdapter {
        /**
         * Value 1 differs from the workshop input types this adapter creates cells for, which
         * range from 101 to 111.
         */
        private static final int VIEW_TYPE_DIVIDER = 1;

        private int rowCount;
        private int row_devider = -1;

        OnlineReceiptContentAdapter() {
        }

        @Override
        public void updateAdapter() {
            rowCount = 0;
            if (receiptWorkshop != null) {
                rowCount = receiptWorkshop.updateAdapter(rowCount);
            }
            // If the first workshop returns 5, the divider takes row 5 and the optional workshop
            // starts at 6.
            row_devider = rowCount++;
            if (optionalWorkshop != null) {
                rowCount = optionalWorkshop.updateAdapter(rowCount);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(final int i) {
            if (i == row_devider) {
                return VIEW_TYPE_DIVIDER;
            }
            // getRowViewType returns -1 for rows a workshop does not own. A row owned by neither
            // falls back to 0, which onCreateViewHolder serves with the default text cell.
            int type = 0;
            if (receiptWorkshop != null) {
                type = receiptWorkshop.getRowViewType(i);
                if (type != -1) {
                    return type;
                }
            }
            if (optionalWorkshop != null) {
                type = optionalWorkshop.getRowViewType(i);
                if (type != -1) {
                    return type;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
            View view = null;
            if (i == 103) {
                TextDetailCell textDetailCell = new TextDetailCell(viewGroup.getContext());
                textDetailCell.setBackgroundColor(Color.WHITE);
                view = textDetailCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(view);
            } else if (i == 102) {
                TextCheckCell textCheckCell = new TextCheckCell(viewGroup.getContext());
                textCheckCell.setBackgroundColor(Color.WHITE);
                view = textCheckCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(view);
            } else if (i == 101) {
                HeaderCell headerCell = new HeaderCell(viewGroup.getContext());
                headerCell.setBackgroundColor(Color.WHITE);
                view = headerCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(view);
            } else if (i == 107) {
                // Type 107 becomes a blank 16 dp spacer.
                EmptyCell emptyCell = new EmptyCell(viewGroup.getContext());
                view = emptyCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                emptyCell.setHeight(AndroidUtilities.dp(16));
            } else if (i == 104 || i == 109 || i == 105 || i == 108
                    || i == 110 || i == 111) {
                TextValueCell textValueCell = new TextValueCell(viewGroup.getContext());
                textValueCell.setBackgroundColor(Color.WHITE);
                view = textValueCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(view);
            } else if (i == VIEW_TYPE_DIVIDER) {
                SectionDividerCell dividerCell = new SectionDividerCell(viewGroup.getContext());
                view = dividerCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Types not matched above, including the fallback 0, get a white text detail cell.
            if (view == null) {
                TextDetailCell textDetailCell = new TextDetailCell(viewGroup.getContext());
                textDetailCell.setBackgroundColor(Color.WHITE);
                view = textDetailCell;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            final int position = i;
            // Each workshop receives every position; which rows it binds is left to the workshop.
            // Cell presses from either one go to processTemplateCellPressedAction.
            if (receiptWorkshop != null) receiptWorkshop.onBindViewHolder(viewHolder, position,
                    new ReceiptBillWorkshop.HolderDelegate() {
                        @Override
                        public void onCellPressed(IPageTemplate template) {
                            processTemplateCellPressedAction(template);
                        }
                    });
            if (optionalWorkshop != null) optionalWorkshop.onBindViewHolder(viewHolder, position,
                    new ReceiptBillWorkshop.HolderDelegate() {
                        @Override
                        public void onCellPressed(IPageTemplate template) {
                            processTemplateCellPressedAction(template);
                        }
                    });
        }


        @Override
        public int getItemCount() {
            // Total rows from both workshops plus the divider.
            return rowCount;
        }
    }
}
