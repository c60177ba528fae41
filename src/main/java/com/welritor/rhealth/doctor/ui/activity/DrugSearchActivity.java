/*
 * Lets a doctor search drugs by name within a chosen drug category and change quantities in a
 * shopping cart kept per contact, both on the server and in a local store. The screen starts with
 * a grid of past searches. The first successful search swaps that grid for a list of results, and
 * clearing the search text brings the grid back. The category popup fills selectedList, which is
 * sent with every search as a comma-joined UpKindId. Every quantity change goes to the server's
 * addToShopCart call, and the returned cart list is written through DataManager.
 * updateShoppingData then reloads the cart on an IO thread and refreshes the bottom bar, the cart
 * alert and, through shoppingCartDataEntities, the counts shown on result rows.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.SearchHistoryController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.DrugGroupMode;
import com.welritor.rhealth.doctor.ui.cell.DrugInfoCell;
import com.welritor.rhealth.doctor.ui.cell.DrugInputCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.cell.ShopCarDrugCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.components.NXHooldeView;
import com.welritor.rhealth.doctor.ui.components.ShopCarBottomView;
import com.welritor.rhealth.doctor.ui.components.ShopCarDrugAlert;
import com.welritor.rhealth.doctor.ui.fragment.DrugDetailDialog;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One activity owns all the state. It runs the category filter, the two RecyclerView modes
 * (history grid and result list), the cart alert and the server requests, and each request
 * callback writes back into the fields below.
 */
public class DrugSearchActivity extends BaseActivity {

    /**
     * Number of columns in the history grid. The header row and the clear row span all of them,
     * and HistoryAdapter's padding uses a literal 4 that has to stay equal to this value.
     */
    private static final int SPAN_COUNT = 4;
    private RecyclerView recyclerView;
    /**
     * False while the history grid is attached. The first successful search sets it to true, so
     * later searches only rebind the existing MyAdapter. initSearch resets it so that the next
     * result builds a fresh linear list.
     */
    private boolean ifSearched = false;
    /**
     * Stays null until the first successful search. afterRequestClearCar and
     * updatedOutsideShopData check for null before touching the result rows.
     */
    private MyAdapter adapter;
    private HistoryAdapter historyAdapter;
    private ShopCarBottomView shopCarBottomView;
    /**
     * Created up front so that updateShoppingData can bind cart rows before the cart alert has
     * ever been opened.
     */
    private AlertAdapter alertAdapter = new AlertAdapter();
    private ShopCarDrugAlert shopCarDrugAlert;
    /**
     * Counts cart entries (one per drug row), not the total number of units. For example, two
     * drugs with 3 and 5 units give 2.
     */
    private int carTotal;
    private SearchCell searchCell;
    private TextView dropCell;
    /**
     * Stays null when the CONTACT_ID extra is missing. It is passed as-is to every DataManager
     * cart query and to every cart request.
     */
    private String contact_id;
    /**
     * Replaced on an IO thread by updateShoppingData. MyAdapter.bindData reads it to show the cart
     * quantities on fresh search results.
     */
    private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<>();
    /**
     * Sum of getSum() over the cart entries, rebuilt from zero on every updateShoppingData run.
     */
    private BigDecimal priceTotal = new BigDecimal(0);

    /**
     * Sent as the Dose parameter of every addToShopCart request. It defaults to "1" unless the
     * pairCount extra is present.
     */
    private String pairCount = "1";
    /**
     * Sent as IfDiscount with every cart change. It defaults to "0" unless the intent supplies a
     * value.
     */
    private String ifDiscount = "0";
    /**
     * Sent as the SpecialDrug object with every cart change. onCreate always fills its diagnose
     * and boilmedicine keys before sending.
     */
    private ObjectNode fees = JacksonMapper.getInstance().createObjectNode();
    private PopAdapter popAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens, even though it contains a search field.
        // ADJUST_PAN pans the window instead of resizing the layout when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        ActionBar actionBar;
        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        actionBar = new ActionBar(this);
        setContentView(linearLayoutContainer, actionBar);
        linearLayoutContainer.addView(actionBar);
        linearLayoutContainer.setBackgroundColor(0xffffffff);
        actionBar.setTitle("药品检索");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        //解析参数
        Intent intent = getIntent();
        // Each extra is read only when present, so the field defaults above survive an intent that
        // omits them. groupId is only matched against categories later, in getDrugGroups.
        if (intent.hasExtra("groupId")) {
            this.groupId = intent.getStringExtra("groupId");
        }
        if (intent.hasExtra("CONTACT_ID")) {
            this.contact_id = intent.getStringExtra("CONTACT_ID");
        }
        if (intent.hasExtra("ifShowPayBtn")) {
            intent.getBooleanExtra("ifShowPayBtn", false);
        }
        if (intent.hasExtra("pairCount")) {
            this.pairCount = intent.getStringExtra("pairCount");
        }
        if (intent.hasExtra("ifDiscount")) {
            this.ifDiscount = intent.getStringExtra("ifDiscount");
        }
        // Both keys are written first and then overwritten by any extras, so the SpecialDrug
        // payload always carries both keys.
        fees.put("diagnose", "");
        fees.put("boilmedicine", "");
        if (intent.hasExtra("diagnose")) {
            fees.put("diagnose", intent.getStringExtra("diagnose"));
        }
        if (intent.hasExtra("boilmedicine")) {
            fees.put("boilmedicine", intent.getStringExtra("boilmedicine"));
        }
        //选择分类的一个内容楼
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(0xfff0f0f0);
        dropCell = new TextView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
        drawable.setBounds(0, 0, AndroidUtilities.dp(18), AndroidUtilities.dp(18));
        dropCell.setCompoundDrawables(null, null, drawable, null);
        dropCell.setText("全部");
        dropCell.setTextColor(0xff212121);
        dropCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dropCell.setMaxLines(1);
        dropCell.setEllipsize(TextUtils.TruncateAt.END);
        dropCell.setGravity(Gravity.CENTER);
        // Both children are MATCH_PARENT with weights 2.5 and 1, so LinearLayout shares out a
        // negative remainder. The larger weight ends up with less width: roughly 1/3.5 ≈ 29% for
        // the label and 71% for the search box, before the 8dp margin.
        top.addView(dropCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 2.5f, Gravity.CENTER, 8, 0, 0, 0));
        searchCell = new SearchCell(this);
        searchCell.setHint("搜索药品，例如：三七");
        top.addView(searchCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1f, Gravity.CENTER));
        linearLayoutContainer.addView(top, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        //popWindow
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        popupWindow.setWidth(AndroidUtilities.dp(120));
        popAdapter = new PopAdapter();
        popupWindow.setAdapter(popAdapter);
        popupWindow.setAnchorView(dropCell);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Picking the entry that is already selected only closes the popup. This avoids a
                // repeated search. Because selected starts at -1, the first pick always goes
                // through.
                if (selected == position) {
                    return;
                }
                // The code treats position 0 as the all-categories entry and fills selectedList
                // with every type-2 group id. Any other position selects just that group's id.
                selectedList.clear();
                selected = position;
                DrugGroupEntity drugGroup = popAdapter.getItem(position);
                if (selected == 0) {
                    selectedList.addAll(allGroupList);
                } else {
                    selectedList.add(drugGroup.getId());
                }
                dropCell.setText(drugGroup.getMedKindName());
                // The new filter re-runs the search only if the box holds text. Otherwise it
                // simply applies to the next search.
                String drugName = searchCell.editText.getText().toString();
                if (!TextUtils.isEmpty(drugName)) {
                    searchDrug(drugName);
                }
            }
        });
        RxViewAction.clickNoDouble(dropCell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                popupWindow.show();
            }
        });
        //數據列表
        recyclerView = new RecyclerView(this);
        linearLayoutContainer.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1f));
        historyAdapter = new HistoryAdapter();
        // The history grid is installed before the listeners, so the screen opens on past searches
        // rather than an empty list.
        initSearch();
        searchCell.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves the
                // event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String drugName = v.getText().toString();
                    searchDrug(drugName);
                }
                return false;
            }
        });
        searchCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box returns to the history grid, freshly reloaded, so it includes
                // queries saved by searchDrug since the grid was last shown.
                if (TextUtils.isEmpty(s)) {
                    initSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //底部购物车加支付按钮
        shopCarBottomView = new ShopCarBottomView(this);
        // -2 is WRAP_CONTENT, so the bar takes its own height below the weighted RecyclerView.
        linearLayoutContainer.addView(shopCarBottomView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, -2));
        shopCarBottomView.setDelegate(new ShopCarBottomView.Delegate() {
            @Override
            public void showShopCar() {
                // The alert is built once and reused. It shares alertAdapter, so cart updates made
                // while it is hidden are already in place when it reopens.
                if (shopCarDrugAlert == null) {
                    shopCarDrugAlert = new ShopCarDrugAlert(DrugSearchActivity.this, "购物车", alertAdapter);
                    shopCarDrugAlert.setDelegate(new ShopCarDrugAlert.Delegate() {
                        @Override
                        public void clearShopCar() {
                            requestClearCar();
                        }
                    });
                }
                shopCarDrugAlert.show();
                // The listener is set again on every show. It hides the keyboard 100ms after
                // dismissal, once focus has settled back on the activity.
                shopCarDrugAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
            }

            @Override
            public void goToPay() {
                // RESULT_OK tells the caller to proceed to payment. finish() below also posts
                // completeChooseDrug, just as the back button does.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Loads the cart totals for contact_id and then the categories. Searches made before the
        // categories arrive send whatever selectedList holds at that moment.
        updateShoppingData();
        getDrugGroups();
    }

    /**
     * Category ids joined into UpKindId by toArrayText. It holds either one chosen id or every
     * entry of allGroupList.
     */
    private List<String> selectedList = new ArrayList<>();
    /**
     * Ids of all groups whose type is 2, rebuilt each time the categories load. These are the ids
     * behind the all-categories choice.
     */
    private List<String> allGroupList = new ArrayList<>();
    /**
     * Popup index of the current filter. The value -1 means the user has not picked from the popup
     * yet.
     */
    private int selected = -1;
    /**
     * Category requested by the caller. If no type-2 group has this id, getDrugGroups falls back
     * to selecting all groups.
     */
    private String groupId = "";

    /**
     * Reads categories from the local store first and goes to the server only when the store
     * returns null or an empty list. Both paths bind the popup and rebuild allGroupList and
     * selectedList the same way.
     */
    private void getDrugGroups() {
        needShowProgress("正在获取药品分类...");
        // The IO hop comes before map, so DataManager.getAllDrugGroups runs off the main thread,
        // and the result comes back on the main thread for the UI work.
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, List<DrugGroupEntity>>() {
                    @Override
                    public List<DrugGroupEntity> call(Object o) {
                        return DataManager.getAllDrugGroups();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DrugGroupEntity>>() {
                    @Override
                    public void call(List<DrugGroupEntity> drugGroupEntities) {
                        if (drugGroupEntities != null && drugGroupEntities.size() > 0) {
                            popAdapter.bindData(drugGroupEntities);
                            allGroupList.clear();
                            selectedList.clear();
                            int size = drugGroupEntities.size();
                            for (int i = 0; i < size; i++) {
                                DrugGroupEntity drugGroup = drugGroupEntities.get(i);
                                // Only type-2 groups take part in filtering. Other entries still
                                // appear in the popup through popAdapter.
                                if (drugGroup.getType() == 2) {
                                    allGroupList.add(drugGroup.getId());
                                    if (TextUtils.equals(groupId, drugGroup.getId())) {
                                        selectedList.add(drugGroup.getId());
                                        dropCell.setText(drugGroup.getMedKindName());
                                    }
                                }
                            }
                            // If no group matched groupId, every type-2 id is selected. For
                            // example, groups A and B of type 2 with no match give "A,B".
                            if (selectedList.size() == 0) {//选择了全部
                                selectedList.addAll(allGroupList);
                            }
                            // On this local path the progress indicator is hidden here. On the
                            // network path it is hidden inside the request callback instead.
                            needHideProgress();
                        } else {
                            RequestManager.getAllMenuList(requestGuid, new RequestManager.RequestDelegate<List<DrugGroupEntity>>() {
                                @Override
                                public void run(List<DrugGroupEntity> response, RequestManager.RequestError error) {
                                    needHideProgress();
                                    // On failure a toast is shown and both lists stay unchanged.
                                    // Because of the earlier clears, selectedList keeps whatever
                                    // it held before this call.
                                    if (error == null) {
                                        popAdapter.bindData(response);
                                        allGroupList.clear();
                                        selectedList.clear();
                                        int size = response.size();
                                        for (int i = 0; i < size; i++) {
                                            DrugGroupEntity drugGroup = response.get(i);
                                            if (drugGroup.getType() == 2) {
                                                allGroupList.add(drugGroup.getId());
                                                if (TextUtils.equals(groupId, drugGroup.getId())) {
                                                    selectedList.add(drugGroup.getId());
                                                    dropCell.setText(drugGroup.getMedKindName());
                                                }
                                            }
                                        }
                                        if (selectedList.size() == 0) {//选择了全部
                                            selectedList.addAll(allGroupList);
                                        }
                                    } else {
                                        ToastCell.toast(DrugSearchActivity.this, "获取药品分类发生异常");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reinstalls a fresh grid layout and history adapter on every call, and resets ifSearched. The
     * next successful search therefore replaces this view with a new MyAdapter list.
     */
    private void initSearch() {
        ifSearched = false;
        final GridLayoutManager layoutManager = new GridLayoutManager(DrugSearchActivity.this, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);

        historyAdapter.bindData(SearchHistoryController.getInstance().loadHistory());
        recyclerView.setAdapter(historyAdapter);
        // The header and the clear row fill a whole line and each history entry takes one cell.
        // With three entries, position 0 is the header, positions 1–3 are the entries and position
        // 4 is the clear row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == historyAdapter.position_head || position == historyAdapter.position_clear) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void finish() {
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        //广播通知选药完成
        AppNotification.getInstance().postNotificationName(AppNotification.completeChooseDrug);
        super.finish();
    }

    private void searchDrug(String drugName) {
        // An empty query shows a prompt and sends nothing, so nothing is recorded in history
        // either.
        if (TextUtils.isEmpty(drugName)) {
            ToastCell.toast(DrugSearchActivity.this, "请输入您想要的药品");
            return;
        }
        // Focus is cleared 100ms later, after the keyboard action that triggered the search has
        // finished.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                searchCell.editText.clearFocus();
            }
        }, 100);
        ProgressToast.show(DrugSearchActivity.this);
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        // The query is saved to history before the request, so it is kept even when the search
        // fails.
        SearchHistoryController.getInstance().putData(drugName);

        Map<String, Object> params = new HashMap<>();
        params.put("DrugName", drugName);
        // The category filter goes in as a comma-joined id string. An empty selectedList sends an
        // empty string.
        params.put("UpKindId", toArrayText());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getDrugInfoByName", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                // The callback counts as a success only with no exception and a result of "0000".
                // Anything else ends in the generic error toast.
                if (error == null && TextUtils.equals("0000", response.get("result").asText())) {
                    JsonNode dataNode = response.get("data");
                    List<DrugEntity> entities = new ArrayList<DrugEntity>();
                    // Each element of data becomes a DrugEntity. An empty array leaves the list
                    // empty, and MyAdapter then shows its single "nothing found" row.
                    for (JsonNode node : dataNode) {
                        entities.add(new DrugEntity(node));
                    }

                    // After the first success the adapter is only rebound, which keeps the list
                    // layout. Before that, the grid is swapped for a vertical list with a new
                    // adapter.
                    if (ifSearched) {
                        adapter.bindData(entities);
                    } else {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(DrugSearchActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new MyAdapter();
                        adapter.bindData(entities);
                        recyclerView.setAdapter(adapter);
                        ifSearched = true;
                    }
                } else {
                    ToastCell.toast(DrugSearchActivity.this, "搜索药品发生错误");
                }
            }
        });
    }

    /**
     * Joins selectedList with commas and no trailing separator. ["a","b","c"] gives "a,b,c", a
     * single id gives just that id, and an empty list gives an empty string.
     */
    private String toArrayText() {
        StringBuilder text = new StringBuilder("");
        int i = 0;
        for (String selected : selectedList) {
            if (i < selectedList.size() - 1) {
                text.append(selected);
                text.append(",");
            } else {
                text.append(selected);
            }
            i++;
        }
        return text.toString();
    }

    //历史列表的适配器
    private class HistoryAdapter extends RecyclerView.Adapter<Holder> {

        /**
         * The header is always at position 0. position_clear is -1 when there is no history, and
         * history.size()+1 otherwise.
         */
        private int position_head;
        private int position_clear;
        private List<String> history = new ArrayList<>();
        private int count;

        /**
         * Lays out header, entries and clear row. With two entries: head = 0, count becomes 1,
         * then 3 after the entries, clear = 3, and count ends at 4. With no entries only the
         * header exists and count is 1.
         */
        private void update() {
            count = 0;
            position_clear = -1;
            position_head = count++;
            if (history.size() > 0) {
                count += history.size();
                position_clear = count++;
            }
        }

        /**
         * Copies the given entries. A null or empty list leaves just the header, which then shows
         * the no-history text.
         */
        public void bindData(List<String> datas) {
            history.clear();
            if (datas != null && datas.size() > 0) {
                history.addAll(datas);
            }
            update();
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is a plain TextView of one view type. onBindViewHolder sets every visual
            // property, because a recycled view may have served as the header, an entry or the
            // clear row.
            TextView textView = new TextView(DrugSearchActivity.this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Holder holder = new Holder(textView);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setBackgroundColor(0xffffffff);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // The header doubles as the empty-state message: it is centred grey text when there is
            // no history and a left-aligned title otherwise.
            if (position == position_head) {
                itemView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
                if (history.size() == 0) {
                    itemView.setTextColor(getResources().getColor(R.color.body_text_3));
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setText("暂无搜索历史");
                } else {
                    itemView.setTextColor(0xff212121);
                    itemView.setGravity(Gravity.START);
                    itemView.setText("搜索历史记录");
                }
            } else if (position == position_clear) {
                itemView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
                itemView.setTextColor(getResources().getColor(R.color.text_primary));
                itemView.setGravity(Gravity.START);
                itemView.setText("清除记录");
                itemView.setBackgroundResource(R.drawable.list_selector);
                // Clearing asks for confirmation first. Confirming wipes the stored history and
                // rebinds, so the grid collapses to the header alone.
                RxViewAction.clickNoDouble(itemView).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DrugSearchActivity.this);
                        builder.setTitle("操作提示").setMessage("确定要清除搜索历史记录吗？")
                                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SearchHistoryController.getInstance().clear();
                                        history.clear();
                                        bindData(history);
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                });
            } else {
                // The index is shifted past the header, and the remainder by 4 picks the grid
                // column. The first column gets a 16dp left inset and the last a 16dp right inset.
                // For example, adapter position 6 becomes entry 5, column 1, with an 8dp left and
                // 0 right inset.
                position = position - 1;
                int index = position % 4;
                if (index == 0) {
                    itemView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(0), AndroidUtilities.dp(8));
                } else if (index == 3) {
                    itemView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                } else {
                    itemView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(0), AndroidUtilities.dp(8));
                }
                itemView.setTextColor(getResources().getColor(R.color.body_text_3));
                itemView.setGravity(Gravity.START);
                itemView.setSingleLine();
                itemView.setMaxLines(1);
                itemView.setEllipsize(TextUtils.TruncateAt.END);
                // Uses the shifted index, so adapter position 1 maps to the first stored history
                // entry.
                final String text = history.get(position);

                itemView.setText(text);
                itemView.setBackgroundResource(R.drawable.list_selector);
                // Tapping an entry puts it into the search box and searches it straight away. The
                // search also moves that text back into history.
                RxViewAction.clickNoDouble(itemView).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        searchCell.setText(text);
                        searchDrug(text);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Always the value computed by update(), so it is correct only once bindData has run.
            return count;
        }
    }

    /**
     * Recomputes the cart count and total from the local store for contact_id on an IO thread,
     * then updates the bottom bar and the cart alert on the main thread. The fields it writes are
     * also read by MyAdapter.bindData.
     */
    private void updateShoppingData() {
        RxObservable.create(new Observable.OnSubscribe<Pair<Integer, BigDecimal>>() {
            @Override
            public void call(Subscriber<? super Pair<Integer, BigDecimal>> subscriber) {
                carTotal = 0;
                priceTotal = new BigDecimal(0);
                shoppingCartDataEntities = DataManager.getShopCartsByContactID(contact_id);
                for (ShoppingCartDataEntity shoppingCartDataEntity : shoppingCartDataEntities) {
                    ++carTotal;
                    // Totals are kept in BigDecimal to avoid float rounding. Entries of 12.50 and
                    // 3.00 give priceTotal 15.50 and carTotal 2.
                    priceTotal = shoppingCartDataEntity.getSum().add(priceTotal);
                }
                subscriber.onNext(new Pair<Integer, BigDecimal>(carTotal, priceTotal));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Integer, BigDecimal>>() {
                    @Override
                    public void call(Pair<Integer, BigDecimal> result) {
                        // The bar gets the row count, not the unit count, together with the summed
                        // price.
                        shopCarBottomView.setTotalPrice(result.first, result.second);
                        alertAdapter.bindData(shoppingCartDataEntities);
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                    }
                });
    }

    //購物車
    public class AlertAdapter extends ShopCarDrugAlert.SelectAdapter {

        /**
         * The adapter keeps its own copy of the rows. Replacing the activity's list does not
         * change what the alert shows until bindData is called again.
         */
        private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<>();
        private Context context;

        /**
         * Replaces the rows wholesale. A null or empty list empties the alert, which is how
         * afterRequestClearCar resets it.
         */
        public void bindData(List<ShoppingCartDataEntity> datas) {
            if (shoppingCartDataEntities.size() > 0) {
                shoppingCartDataEntities.clear();
            }
            if (datas != null && datas.size() > 0) {
                shoppingCartDataEntities.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getAdapterHeight() {
            // The alert sizes itself at 48dp per row, so three cart rows give 144dp (converted to
            // pixels by dp()).
            return AndroidUtilities.dp(48) * getItemCount();
        }

        @Override
        public ShopCarDrugAlert.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShopCarDrugCell shopCarDrugCell = new ShopCarDrugCell(parent.getContext());
            shopCarDrugCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
            return new ShopCarDrugAlert.Holder(shopCarDrugCell);
        }

        @Override
        public void onBindViewHolder(ShopCarDrugAlert.Holder holder, int position) {
            ShopCarDrugCell itemView = (ShopCarDrugCell) holder.itemView;
            final ShoppingCartDataEntity drugEntity = shoppingCartDataEntities.get(position);
            // The numeric buy price is turned into text by concatenation before being handed to
            // the cell.
            itemView.setValue(drugEntity.getName(), drugEntity.getBuyPrice() + "", drugEntity.getSpec(), drugEntity.getBuyCount());
            // The plus and minus buttons send the new absolute count through the id-based
            // requestDrugNumChange. The rows only change after the server's cart list has been
            // stored and reloaded.
            itemView.setDelegate(new AddSubView.AddSubDelegate() {
                @Override
                public void onNOAdd(int curNo, View view) {
                    String mid = drugEntity.getGoodsGuid();
                    requestDrugNumChange(curNo + 1, mid, drugEntity.getShopID());
                }

                @Override
                public void onNOSub(int curNo) {
                    String mid = drugEntity.getGoodsGuid();
                    // Subtracting from 1 sends a count of 0. The server reply then decides whether
                    // the entry remains.
                    requestDrugNumChange(curNo - 1, mid, drugEntity.getShopID());
                }

                @Override
                public void onNumberChanged(int curNo) {
                }

                // Tapping the number opens the typed-quantity dialog for this cart entry.
                @Override
                public void onNumSelect() {
                    showInputAlert(drugEntity);
                }
            });
        }


        @Override
        public int getItemCount() {
            return shoppingCartDataEntities.size();
        }

    }

    /**
     * Shows the search results as DrugInfoCell rows with quantity buttons and a tappable image.
     * When there are no results it shows a single text row instead.
     */
    private class MyAdapter extends RecyclerView.Adapter<Holder> {

        private static final int VIEW_TYPE_DRUG = 0;
        private static final int VIEW_TYPE_EMPTY = 1;

        /**
         * Read and changed directly by afterRequestClearCar and updatedOutsideShopData, which then
         * trigger a refresh themselves.
         */
        private List<DrugEntity> drugEntityList = new ArrayList<>();

        public MyAdapter() {

        }

        /**
         * Copies the results and then overlays the quantities from the activity's cached cart,
         * matching the cart goods id against the drug id. Drugs that are not in the cart keep the
         * count they were parsed with.
         */
        public void bindData(List<DrugEntity> drugEntities) {
            drugEntityList.clear();
            if (drugEntities != null && drugEntities.size() > 0) {
                drugEntityList.addAll(drugEntities);
            }
            //处理刷新数据时对已选择数量的精确定位
            for (ShoppingCartDataEntity shoppingCartDataEntity : shoppingCartDataEntities) {
                for (DrugEntity drugEntity : drugEntityList) {
                    if (shoppingCartDataEntity.getGoodsGuid().equals(drugEntity.getId())) {
                        drugEntity.setBuyCount(shoppingCartDataEntity.getBuyCount());
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (drugEntityList.size() == 0) {
                return VIEW_TYPE_EMPTY;
            }
            return VIEW_TYPE_DRUG;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == VIEW_TYPE_DRUG) {
                itemView = new DrugInfoCell(DrugSearchActivity.this);
            } else if (viewType == VIEW_TYPE_EMPTY) {
                TextView view = new TextView(DrugSearchActivity.this);
                itemView = view;
            } else {
                itemView = new View(DrugSearchActivity.this);
            }

            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Holder holder = new Holder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Branches on list size just as getItemViewType does, so the cast always matches the
            // view created for that state.
            if (drugEntityList.size() > 0) {
                DrugInfoCell itemView = (DrugInfoCell) holder.itemView;
                itemView.setBackgroundColor(0xffffffff);
                final DrugEntity drugEntity = drugEntityList.get(position);
                itemView.setValue(drugEntity.getMedicinename(),
                        drugEntity.getPrice(),
                        drugEntity.getMedicinespec(),
                        drugEntity.getPicSmall(),
                        drugEntity.getBuyCount());
                itemView.setAddSubViewDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNOAdd(int curNo, View view) {
                        // Passes the tapped button so that a successful add can start the
                        // flying-dot animation from it.
                        requestDrugNumChange(drugEntity, true, view);
                    }

                    @Override
                    public void onNOSub(int curNo) {
                        // Minus does nothing at a count of zero, so this list never requests a
                        // negative quantity.
                        if (drugEntity.getBuyCount() == 0) {
                            return;
                        }
                        requestDrugNumChange(drugEntity, false, null);
                    }

                    @Override
                    public void onNumberChanged(int curNo) {

                    }

                    @Override
                    public void onNumSelect() {
                        showInputAlert(drugEntity);
                    }
                });
                // Tapping the drug image opens the detail dialog, which can also add to the cart
                // or toggle the favourite flag.
                itemView.setImageDelegate(new DrugInfoCell.ImageDelegate() {
                    @Override
                    public void cloudImageViewClick() {
                        showDetail(drugEntity);
                    }
                });
            } else {
                TextView itemView = (TextView) holder.itemView;
                itemView.setBackgroundColor(0xffffffff);
                itemView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                itemView.setTextColor(getResources().getColor(R.color.body_text_3));
                itemView.setGravity(Gravity.CENTER);
                itemView.setText("没有检索到相关药品");
            }
        }


        @Override
        public int getItemCount() {
            // Reports one row when there are no results, so the empty message is still drawn.
            if (drugEntityList.size() == 0) {
                return 1;
            }
            return drugEntityList.size();
        }
    }

    /**
     * Opens a dialog prefilled with the drug's current count. Select-all-on-focus makes typing
     * replace the count. Confirming sends the typed value as an absolute count through the
     * id-based overload.
     */
    private void showInputAlert(final DrugEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DrugInputCell drugInputCell = new DrugInputCell(DrugSearchActivity.this);
        drugInputCell.setTitle(drug.getMedicinename());
        drugInputCell.setInfo(drug.getMedicinespec());
        drugInputCell.setPrice(drug.getPrice());
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);

        builder.setView(drugInputCell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDrugNumChange(drugInputCell.getCount(), drug.getId(), drug.getShopId());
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
        // The keyboard is requested after show(), so the dialog's input can take focus
        // immediately.
        drugInputCell.showKeyboard();
    }

    /**
     * The cart-entry variant fills the dialog from cart fields and sends the goods id and shop id.
     * Both variants therefore address the same server item as the result row.
     */
    private void showInputAlert(final ShoppingCartDataEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DrugInputCell drugInputCell = new DrugInputCell(DrugSearchActivity.this);
        drugInputCell.setTitle(drug.getName());
        drugInputCell.setInfo(drug.getSpec());
        drugInputCell.setPrice(drug.getBuyPrice() + "");
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);

        builder.setView(drugInputCell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDrugNumChange(drugInputCell.getCount(), drug.getGoodsGuid(), drug.getShopID());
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
        drugInputCell.showKeyboard();
    }

    /**
     * Asks the server to empty the cart for contact_id. Only a "0000" result dismisses the alert
     * and clears local state. A different result with no exception leaves everything as it was,
     * without a message.
     */
    public void requestClearCar() {
        ProgressToast.show(DrugSearchActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "deleteShopCart", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        shopCarDrugAlert.dismiss();
                        afterRequestClearCar();
                    }
                } else {
                    ToastCell.toast(DrugSearchActivity.this, "清空药品发生异常：" + error.getMessage());
                }
            }
        });
    }

    /**
     * Removes the contact's local cart rows, empties the alert and the bottom bar, and sets every
     * shown result's count to 0. When no search has run yet there are no rows to reset.
     */
    public void afterRequestClearCar() {
        DataManager.deleteShopCartsByContactID(contact_id);
        shopCarDrugAlert.hide();
        alertAdapter.bindData(null);
        shopCarBottomView.setClear();
        // 尚未检索过时没有药品列表
        if (adapter != null) {
            for (DrugEntity drugEntity : adapter.drugEntityList) {
                drugEntity.setBuyCount(0);
            }
            adapter.notifyDataSetChanged();
        }
        AndroidUtilities.hideKeyboard(getCurrentFocus());
    }

    /**
     * Sets an item's quantity to an absolute value. LastTime comes from the local store's last
     * cart update, and Dose, IfDiscount and SpecialDrug repeat the values taken from the intent.
     */
    private void requestDrugNumChange(int curNo, String mid, String shopid) {
        ProgressToast.show(DrugSearchActivity.this);
        final long last_update_time = DataManager.getShopCarUpdated();

        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        params.put("MId", mid);
        params.put("ShopId", shopid);
        params.put("BuyCount", curNo);
        params.put("LastTime", last_update_time + "");
        params.put("Dose", pairCount);
        params.put("IfDiscount", ifDiscount);
        params.put("SpecialDrug", fees);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        // The returned cart list is parsed and stored on an IO thread. The UI step
                        // then reloads the totals and sets the matching result row to curNo.
                        RxObservable.just(response.get("data").get("shopcartlist"))
                                .observeOn(Schedulers.io())
                                .map(new Func1<JsonNode, List<ShoppingCartDataEntity>>() {
                                    @Override
                                    public List<ShoppingCartDataEntity> call(JsonNode jsonNode) {
                                        int size = jsonNode.size();
                                        List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<ShoppingCartDataEntity>();
                                        for (int i = 0; i < size; i++) {
                                            shoppingCartDataEntities.add(new ShoppingCartDataEntity(jsonNode.get(i)));
                                        }
                                        DataManager.insertShopCarts(shoppingCartDataEntities);
                                        return DataManager.getShopCartsByContactID(contact_id);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ShoppingCartDataEntity>>() {
                                    @Override
                                    public void call(List<ShoppingCartDataEntity> shoppingCartDataEntities) {
                                        updateShoppingData();
                                        // The result row takes the requested count directly rather
                                        // than a value read back from the stored cart.
                                        updatedOutsideShopData(mid, curNo);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ToastCell.toast(DrugSearchActivity.this, "添加药品发生异常：" + throwable.getMessage());
                                    }
                                });
                    } else {
                        // On a non-"0000" result the server's msg node is appended to the error
                        // toast.
                        ToastCell.toast(DrugSearchActivity.this, "添加药品发生异常：" + response.get("msg"));
                    }
                } else {
                    ToastCell.toast(DrugSearchActivity.this, "添加药品发生异常：" + error.getMessage());
                }
            }
        });
    }

    /**
     * Sets the buy count of every shown result whose id equals curID and refreshes the list. It
     * returns early when no search has created the adapter yet.
     */
    public void updatedOutsideShopData(final String curID, int curSum) {
        // 尚未检索过时没有药品列表
        if (adapter == null) {
            return;
        }
        for (DrugEntity outsideDrug : adapter.drugEntityList) {
            if (TextUtils.equals(outsideDrug.getId(), curID)) {
                outsideDrug.setBuyCount(curSum);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves a result row's quantity by one. A count of 2 sends 3 for an add or 1 for a subtract,
     * as a string. The row is updated to that value only after the server returns a non-empty cart
     * list.
     */
    public void requestDrugNumChange(final DrugEntity drug, final boolean isAdd, final View addView) {
        ProgressToast.show(DrugSearchActivity.this);
        final long last_update_time = DataManager.getShopCarUpdated();

        int curSum;
        if (isAdd) {
            curSum = drug.getBuyCount() + 1;
        } else {
            curSum = drug.getBuyCount() - 1;
        }
        final int buyCount = curSum;

        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        params.put("MId", drug.getId());
        params.put("ShopId", drug.getShopId());
        params.put("BuyCount", curSum + "");
        params.put("LastTime", last_update_time + "");
        params.put("Dose", pairCount);
        params.put("IfDiscount", ifDiscount);
        params.put("SpecialDrug", fees);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    // A non-success result is raised as an RxException from inside the network
                    // callback rather than shown as a toast.
                    if (!TextUtils.equals(response.get("result").asText(), "0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    JsonNode shopcarListNode = response.get("data").get("shopcartlist");
                    // A missing or empty shopcartlist ends the handling here, so the row keeps its
                    // old count and no animation plays.
                    if (shopcarListNode == null || shopcarListNode.size() <= 0) {
                        return;
                    }
                    // Persisting runs asynchronously, while the row count below is updated at once
                    // from buyCount. The bottom totals catch up when updateShoppingData finishes.
                    handleResponse(shopcarListNode);
                    drug.setBuyCount(buyCount);
                    adapter.notifyDataSetChanged();

                    //播放加入购物车的动画
                    if (addView != null) {
                        addAction(addView);
                    }
                } else {
                    ToastCell.toast(DrugSearchActivity.this, "添加药品发生异常：" + error.getMessage());
                }
            }
        });
    }

    /**
     * 添加购物车
     */
    private void handleResponse(JsonNode jsonNode) {
        // Parses and stores the cart list on an IO thread, then calls updateShoppingData. That
        // method schedules its own IO work and hands its UI updates to the main thread.
        RxObservable.just(jsonNode)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<JsonNode>() {
                    @Override
                    public void call(JsonNode jsonNode) {
                        int size = jsonNode.size();
                        List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<ShoppingCartDataEntity>();
                        for (int i = 0; i < size; i++) {
                            shoppingCartDataEntities.add(new ShoppingCartDataEntity(jsonNode.get(i)));
                        }
                        DataManager.insertShopCarts(shoppingCartDataEntities);
                        updateShoppingData();
                    }
                });
    }

    /**
     * Adds a dot to the window's decor view and animates it along a Bezier path from the tapped
     * button to the cart badge. Both points come from getLocationInWindow, so they share one
     * coordinate frame.
     */
    public void addAction(View startView) {
        NXHooldeView flyingDot = new NXHooldeView(this);
        int[] location = new int[2];
        startView.getLocationInWindow(location);
        Point startPoint = new Point(location[0], location[1]);
        flyingDot.setStartPosition(startPoint);
        ((ViewGroup) getWindow().getDecorView()).addView(flyingDot);
        int[] endLocation = new int[2];
        shopCarBottomView.getBadgeView().getLocationInWindow(endLocation);
        Point endPoint = new Point(endLocation[0], endLocation[1]);
        flyingDot.setEndPosition(endPoint);
        flyingDot.startBezierAnimation();
    }

    //显示药品详细信息
    private void showDetail(final DrugEntity entity) {
        // The dialog's add button adds one unit with no animation and then closes the dialog.
        final DrugDetailDialog detailDialog = new DrugDetailDialog();
        detailDialog.setDrugEntity(entity);
        detailDialog.setDelegate(new DrugDetailDialog.Delegate() {
            @Override
            public void addToCart() {
                requestDrugNumChange(entity, true, null);
                detailDialog.dismiss();
            }

            @Override
            public void onFavourBtnClick(final boolean isFavourite) {
                ProgressToast.show(DrugSearchActivity.this);
                // The branch follows the dialog's own current state, not the isFavourite argument.
                // The flag, the entity's "1"/"0" value and the ON_SWITCH_FAVOURITE broadcast
                // change only after the server call succeeds.
                if (detailDialog.isFavourite()) {
                    RequestManager.deleteFavoriteDrug(requestGuid, entity.getId(), new RequestManager.RequestDelegate() {
                        @Override
                        public void run(Object response, RequestManager.RequestError error) {
                            ProgressToast.cancel();
                            if (error == null) {
                                detailDialog.setFavourite(false);
                                entity.setFavourite("0");
                                AppNotification.getInstance().postNotificationName(AppNotification.ON_SWITCH_FAVOURITE, entity, false);
                            } else {
                                ToastCell.toast(DrugSearchActivity.this, "取消常用药失败");
                            }
                        }
                    });
                } else {
                    RequestManager.addGoodsToFavorite(requestGuid, entity.getId(), new RequestManager.RequestDelegate() {
                        @Override
                        public void run(Object response, RequestManager.RequestError error) {
                            ProgressToast.cancel();
                            if (error == null) {
                                detailDialog.setFavourite(true);
                                entity.setFavourite("1");
                                AppNotification.getInstance().postNotificationName(AppNotification.ON_SWITCH_FAVOURITE, entity, true);
                            } else {
                                ToastCell.toast(DrugSearchActivity.this, "添加常用药失败");
                            }
                        }
                    });
                }
            }
        });
        // Shown as a fragment through the support fragment manager, so it follows the activity's
        // fragment lifecycle.
        detailDialog.show(getSupportFragmentManager(), "welritor");
    }
    /**
     * Backs the category popup with a DrugGroupMode created with the all label. Rows that
     * DrugGroupMode reports as sections cannot be clicked and are drawn on a grey background.
     */
    private class PopAdapter extends BaseAdapter {
        private DrugGroupMode drugGroupMode = new DrugGroupMode("全部");

        public void bindData(List<DrugGroupEntity> data) {
            drugGroupMode.bindData(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return drugGroupMode.size();
        }

        @Override
        public DrugGroupEntity getItem(int position) {
            // The cast assumes that every entry from getDrugGroups is a DrugGroupEntity, section
            // rows included, since getView reads a name from each.
            return (DrugGroupEntity) drugGroupMode.getDrugGroups().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return !drugGroupMode.isSection(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as TextViews. The text and padding are set again on each
            // call.
            if (convertView == null) {
                convertView = new TextView(DrugSearchActivity.this);
            }
            TextView textView = (TextView) convertView;
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(getItem(position).getMedKindName());
            textView.setTextColor(0xff212121);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            if (!isEnabled(position)) {
                textView.setBackgroundColor(0xfff0f0f0);
            }
            return convertView;
        }
    }
}
