/*
 * Lets a user browse drug groups and build a shopping cart for one contact. The left ListView
 * shows groups loaded from the server. Selecting one either lists that group's drugs in the
 * RecyclerView, fetched 20 at a time and kept per group id in goodsCache, or switches to
 * favourites mode, where the favourites of one of lastGroups are listed from favouriteCache.
 * Quantity changes go to addToShopCart; the returned cart is written locally, and
 * updateShoppingData recomputes count and total on the io scheduler before refreshing the bottom
 * bar and the cart dialog. A menu loader must run first, because it creates the cache entries and
 * the favourite group that selection, paging and cart code look up by id.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.DrugCache;
import com.welritor.rhealth.doctor.mode.DrugGroupMode;
import com.welritor.rhealth.doctor.ui.cell.DrugGroupMenuCell;
import com.welritor.rhealth.doctor.ui.cell.DrugInputCell;
import com.welritor.rhealth.doctor.ui.cell.MenuSectionCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.cell.ShopCarDrugCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.components.NXHooldeView;
import com.welritor.rhealth.doctor.ui.components.ShopCarBottomView;
import com.welritor.rhealth.doctor.ui.components.ShopCarDrugAlert;
import com.welritor.rhealth.doctor.ui.fragment.DrugDetailDialog;
import com.welritor.rhealth.doctor.ui.multiType.category.GroupTitleCategory;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.BaseProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.DrugEntityProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.GroupTitleProvider;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DrugGroupTwoListActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Intent extra holding a parent kind id; when present, onCreate loads only that kind's
     * subgroups through getMenuList instead of the whole menu.
     */
    public static final String DRUG_SUPER_CLASS_ID = "drug_super_class_id";
    /**
     * Intent extra whose value, when present, replaces the default action bar title.
     */
    public static final String DRUG_SUPER_CLASS_NAME = "drug_super_class_name";
    /**
     * Request code for the search screen; an OK result for it makes this screen finish as well, so
     * both close together.
     */
    public static final int REQUEST_SEARCH = 100;
    /**
     * Value of the response "result" field that the handlers treat as success; any other value is
     * handled as an error.
     */
    public static final String REQUEST_SUCCESS = "0000";
    /**
     * Group type marking a category whose drugs can be listed. Only groups of this type get caches
     * in the full-menu loader, and selecting a row of any other type switches the content list to
     * favourites mode.
     */
    public static final int GROUP_TYPE_LAST = 2;
    /**
     * Row types for the menu adapter; getViewTypeCount returns 2, and ListView needs every type to
     * lie between 0 and that count minus one, so these must stay 0 and 1.
     */
    private static final int VIEW_TYPE_MENU = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private MenuListViewAdapter menuAdapter;
    private ListView leftMenuListView;
    private RecyclerView groupContentListView;
    //数据适配器
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Menu row drawn as selected; -1 matches no row, so nothing is highlighted until the first
     * setWhichMenuSelect.
     */
    private int currSelectPosition = -1;

    //列表数据
    private ArrayList categoryList;

    /**
     * Created together with the activity so updateShoppingData can bind cart rows into it before
     * the cart dialog that shows it is first built.
     */
    private AlertAdapter alertAdapter = new AlertAdapter();
    //药品缓存
    private HashMap<String, DrugCache> goodsCache = new HashMap<>();
    //收藏夹数据
    private HashMap<String, DrugCache> favouriteCache = new HashMap<>();
    /**
     * Page size sent as Count, also used by the scroll listener to tell a full page from the last,
     * shorter one.
     */
    private final int pageCount = 20;

    //当前选中的分类
    private String currenMid;

    //当前选中的标题的名字
    private String currentGroupName;

    // 购物车数据
    private ShopCarBottomView shopCarBottomView;
    /**
     * Built lazily on the first showShopCar and then reused; afterRequestClearCar hides it without
     * a null check because clearing is only started from this dialog's own delegate.
     */
    private ShopCarDrugAlert shopCarDrugAlert;
    /**
     * Cart owner id from the CONTACT_ID extra; every cart request sends it, and the local cart
     * rows are read and deleted by it.
     */
    private String contact_id;
    /**
     * True while a page of drugs is being fetched, so the scroll listener does not send a second
     * request for the same page; each page callback resets it.
     */
    private boolean isLoading = false;
    /**
     * Cart price total and row count, both rebuilt from zero on the io scheduler each time
     * updateShoppingData runs.
     */
    private BigDecimal pricetotal = new BigDecimal(0);
    private int carTotal;
    /**
     * Latest cart rows read for this contact; setDrugNum copies buy counts from it into freshly
     * fetched drugs, so counts only show once it has been loaded.
     */
    private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<>();

    /**
     * Parent kind id from the intent; a non-null value selects the getMenuList loader.
     */
    private String requestGroupKey;
    /**
     * Mode flag: true lists the favourite drugs of currentFavouriteGroup from favouriteCache,
     * false lists the drugs of currenMid from goodsCache. setDrugNum, dataChange, the scroll
     * listener and the search intent all branch on it.
     */
    private boolean isFavourite = false;

    /**
     * Group whose favourites are listed in favourites mode; set to the first of lastGroups after a
     * menu load and changed through selectFavouriteGroup. It stays null when no group qualifies,
     * and getFavouriteDrugs then does nothing.
     */
    private DrugGroupEntity currentFavouriteGroup;
    /**
     * Groups offered in the favourite group picker; each one gets entries in both caches when it
     * is added.
     */
    private List<DrugGroupEntity> lastGroups = new ArrayList<>();

    /**
     * Dose count sent as Dose with every cart change; "1" applies when the intent has no
     * pairCount.
     */
    private String pairCount = "1";
    /**
     * Discount flag sent as IfDiscount with every cart change; "0" applies when the intent has
     * none.
     */
    private String ifDiscount = "0";
    /**
     * Object sent as SpecialDrug with each cart change; onCreate fills its diagnose and
     * boilmedicine keys.
     */
    private ObjectNode fees = JacksonMapper.getInstance().createObjectNode();

    /**
     * Builds the screen in code: action bar, a search cell, then a row holding the group menu and
     * the drug list above the cart bar. It ends by starting the menu load and reading the cart
     * totals. Extras read here (contact, dose, discount, diagnose, boil method) are kept in fields
     * and sent with every cart request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        // Both observers are removed in onDestroy; completeChooseDrug refreshes the cart totals
        // and ON_SWITCH_FAVOURITE syncs favourite flags.
        AppNotification.getInstance().addObserver(this, AppNotification.completeChooseDrug);
        AppNotification.getInstance().addObserver(this, AppNotification.ON_SWITCH_FAVOURITE);

        Intent intent = getIntent();
        if (intent.hasExtra(DRUG_SUPER_CLASS_ID)) {
            requestGroupKey = intent.getStringExtra(DRUG_SUPER_CLASS_ID);
        }
        if (intent.hasExtra("CONTACT_ID")) {
            contact_id = intent.getStringExtra("CONTACT_ID");
        }
        //每剂
        if (intent.hasExtra("pairCount")) {
            pairCount = intent.getStringExtra("pairCount");
        }
        //是否金额折扣
        if (intent.hasExtra("ifDiscount")) {
            ifDiscount = intent.getStringExtra("ifDiscount");
        }
        //诊断及煎法
        fees.put("diagnose", "");
        fees.put("boilmedicine", "");
        if (intent.hasExtra("diagnose")) {
            fees.put("diagnose", intent.getStringExtra("diagnose"));
        }
        if (intent.hasExtra("boilmedicine")) {
            fees.put("boilmedicine", intent.getStringExtra("boilmedicine"));
        }

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        container.setBackgroundColor(Color.WHITE);

        ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle("选择药品");
        if (intent.hasExtra(DRUG_SUPER_CLASS_NAME)) {
            actionBar.setTitle(intent.getStringExtra(DRUG_SUPER_CLASS_NAME));
        }
        container.addView(actionBar);
        setContentView(container, actionBar);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only id -1 is handled; it closes the screen through finish, which also posts
                // completeChooseDrug.
                if (id == -1) {
                    DrugGroupTwoListActivity.this.finish();
                }
            }
        });

        SearchCell searchCell = new SearchCell(this);
        searchCell.setHint("搜索药品，例如：三七");
        // The search cell acts only as a button: with no cursor and no focus, its click opens
        // DrugSearchActivity for a result.
        searchCell.setCursorVisible(false);
        searchCell.setEditTextFocusable(false);
        container.addView(searchCell, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        searchCell.setOnEditClick().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                Intent intent = new Intent(DrugGroupTwoListActivity.this, DrugSearchActivity.class);
                intent.putExtra("CONTACT_ID", contact_id);
                intent.putExtra("ifShowPayBtn", false);

                intent.putExtra("pairCount", pairCount);
                intent.putExtra("ifDiscount", ifDiscount);
                // Favourites mode passes the favourite group's id, otherwise the current category
                // id; dose, discount and contact are passed on unchanged.
                intent.putExtra("groupId", isFavourite ? currentFavouriteGroup.getId() : currenMid);
                // These two are read straight from the intent, so a missing extra is passed on as
                // null rather than as the empty default kept in fees.
                intent.putExtra("diagnose", getIntent().getStringExtra("diagnose"));
                intent.putExtra("boilmedicine", getIntent().getStringExtra("boilmedicine"));
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });

        LinearLayout linearLayout = new LinearLayout(this);

        FrameLayout frameLayout = new FrameLayout(this);
        // The bottom margin of 52 keeps the lists clear of the cart bar, which is later laid over
        // the bottom of the same FrameLayout.
        frameLayout.addView(linearLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, 0, 0, 0, 52));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        leftMenuListView = new ListView(this);
        leftMenuListView.setDivider(null);
        leftMenuListView.setDividerHeight(0);
        leftMenuListView.setVerticalScrollBarEnabled(false);
        leftMenuListView.setSelector(R.drawable.list_selector);
        leftMenuListView.setDrawSelectorOnTop(true);
        linearLayout.addView(leftMenuListView, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 3.0f));
        leftMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section rows are disabled by MenuListViewAdapter.isEnabled, and ListView does
                // not deliver clicks for disabled rows, so only group rows reach
                // setWhichMenuSelect.
                setWhichMenuSelect(position);
            }
        });
        menuAdapter = new MenuListViewAdapter(this);
        leftMenuListView.setAdapter(menuAdapter);
        //
        groupContentListView = new RecyclerView(this);
        groupContentListView.setBackgroundColor(Color.WHITE);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        groupContentListView.setLayoutManager(manager);
        linearLayout.addView(groupContentListView, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f, 8, 0, 0, 0));
        // When the last row is fully visible and nothing is loading, the listener asks the current
        // mode's cache whether its last page was full and, if so, fetches the next page.
        groupContentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                manager.findFirstCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == manager.getItemCount() - 1) {
                    if (!isLoading) {
                        if (isFavourite) {
                            // The cache entry for the group must already exist; the menu loaders
                            // create one per group.
                            List<DrugEntity> cacheData = favouriteCache.get(currentFavouriteGroup.getId()).getDrugEntities();
                            int currSize = cacheData != null ? cacheData.size() : 0;
                            int nextPageNo = favouriteCache.get(currentFavouriteGroup.getId()).getPageIndex() + 1;
                            // Example: page index 0 with 20 cached drugs gives next page 1, and 20
                            // < 1 × 20 is false, so page 1 is fetched; with 15 cached the short
                            // page means the list is complete and nothing is sent.
                            if (currSize < nextPageNo * pageCount) {
                                return;
                            }
                            getFavouriteDrugs(nextPageNo);
                        } else {
                            List<DrugEntity> cacheData = goodsCache.get(currenMid).getDrugEntities();
                            int currSize = cacheData != null ? cacheData.size() : 0;
                            int nextPageNo = goodsCache.get(currenMid).getPageIndex() + 1;
                            if (currSize < nextPageNo * pageCount) {
                                return;
                            }
                            getGroupDrugs(nextPageNo);
                        }
                    }
                }
            }
        });
        // The list is shared with the adapter, so it is always cleared and refilled in place;
        // index 0 holds the GroupTitleCategory header and the remaining entries are DrugEntity
        // rows.
        categoryList = new ArrayList();
        multiTypeAdapter = new MultiTypeAdapter(categoryList);
        GroupTitleProvider titleProvider = new GroupTitleProvider();
        multiTypeAdapter.register(GroupTitleCategory.class, titleProvider);
        // A click on the header opens the favourite group picker; the position is not passed on.
        titleProvider.setOnClickListener(new BaseProvider.OnClickListener<View>() {
            @Override
            public void onClick(View view, int position) {
                selectFavouriteGroup();
            }
        });
        multiTypeAdapter.register(DrugEntity.class, new DrugEntityProvider(new DrugEntityProvider.DrugNumDelegate() {
            @Override
            public void addDrugToCar(DrugEntity drugEntity, View view) {
                // The tapped view is passed so that a successful add can animate from it to the
                // cart badge.
                requestDrugNumChange(drugEntity, true, view);
            }

            @Override
            public void subDrugInCar(DrugEntity drugEntity) {
                // A drug that is not in the cart is not decremented, which keeps its count from
                // going below zero.
                if (drugEntity.getBuyCount() == 0) {
                    return;
                }
                requestDrugNumChange(drugEntity, false, null);
            }

            @Override
            public void onImageClick(DrugEntity entity) {
                showDetail(entity);
            }

            @Override
            public void onNumSelect(DrugEntity drugEntity) {
                showInputAlert(drugEntity);
            }
        }));
        groupContentListView.setAdapter(multiTypeAdapter);

        shopCarBottomView = new ShopCarBottomView(this);
        shopCarBottomView.setDelegate(new ShopCarBottomView.Delegate() {
            @Override
            public void showShopCar() {
                if (shopCarDrugAlert == null) {
                    shopCarDrugAlert = new ShopCarDrugAlert(DrugGroupTwoListActivity.this, "购物车", alertAdapter);
                    shopCarDrugAlert.setDelegate(new ShopCarDrugAlert.Delegate() {
                        @Override
                        public void clearShopCar() {
                            requestClearCar();
                        }
                    });
                }
                // The dismiss listener is set again on every show; after dismissal the keyboard is
                // hidden 100 ms later.
                shopCarDrugAlert.show();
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
                // Returns RESULT_OK to the caller; finish also posts completeChooseDrug before
                // closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        frameLayout.addView(shopCarBottomView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.addView(frameLayout, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // With a parent kind id only its subgroups are loaded, otherwise the full menu.
        if (requestGroupKey != null) {
            getDrugGroupList(requestGroupKey);
        } else {
            getDrugGroupList();
        }
        // Cart totals are read from local storage right away, independent of the menu request.
        updateShoppingData();
    }

    /**
     * Opens the drug detail sheet. Adding to the cart there uses the same +1 path as the list, but
     * without the fly animation. The favourite button toggles the drug on the server and, on
     * success, updates the dialog, the entity's flag ("1" or "0") and the favourite cache through
     * switchFavourite.
     */
    private void showDetail(final DrugEntity entity) {
        final DrugDetailDialog detailDialog = new DrugDetailDialog();
        detailDialog.setDrugEntity(entity);
        detailDialog.setDelegate(new DrugDetailDialog.Delegate() {
            @Override
            public void addToCart() {
                requestDrugNumChange(entity, true, null);
                detailDialog.dismiss();
            }

            @Override
            public void onFavourBtnClick(boolean isFavourite) {
                // The dialog's current state decides whether this is a delete or an add.
                if (detailDialog.isFavourite()) {

                    ProgressToast.show(DrugGroupTwoListActivity.this);
                    RequestManager.deleteFavoriteDrug(requestGuid, entity.getId(), new RequestManager.RequestDelegate() {
                        @Override
                        public void run(Object result, RequestManager.RequestError error) {
                            ProgressToast.cancel();
                            if (error == null) {
                                detailDialog.setFavourite(false);
                                entity.setFavourite("0");
                                switchFavourite(entity, false);
                                ToastCell.toast(DrugGroupTwoListActivity.this, "取消常用药成功");
                            } else {
                                ToastCell.toast(DrugGroupTwoListActivity.this, "取消常用药失败");
                            }
                        }
                    });
                } else {
                    ProgressToast.show(DrugGroupTwoListActivity.this);
                    RequestManager.addGoodsToFavorite(requestGuid, entity.getId(), new RequestManager.RequestDelegate() {
                        @Override
                        public void run(Object result, RequestManager.RequestError error) {
                            ProgressToast.cancel();
                            if (error == null) {
                                detailDialog.setFavourite(true);
                                entity.setFavourite("1");
                                switchFavourite(entity, true);
                                ToastCell.toast(DrugGroupTwoListActivity.this, "添加常用药成功");
                            } else {
                                ToastCell.toast(DrugGroupTwoListActivity.this, "添加常用药失败");
                            }
                        }
                    });
                }
            }
        });
        detailDialog.show(getSupportFragmentManager(), "welritor");
    }

    /**
     * 删除或更新收藏夹中药品
     *
     * @param entity
     * @param isFavourite
     */
    private void switchFavourite(DrugEntity entity, boolean isFavourite) {
        // Removes the drug from the current favourite group's cached list if it is there, and
        // appends it again when it became a favourite, so adding does not duplicate an entry
        // already listed once. In favourites mode, the matching drug in goodsCache under that same
        // group id also gets the new flag.
        List<DrugEntity> entities = favouriteCache.get(currentFavouriteGroup.getId()).getDrugEntities();

        for (DrugEntity cacheEntity : entities) {
            if (TextUtils.equals(cacheEntity.getId(), entity.getId())) {
                entities.remove(cacheEntity);
                // Breaking right after remove stops the for-each loop before its iterator sees the
                // change, which would otherwise throw ConcurrentModificationException.
                break;
            }
        }
        // The drug is re-added at the end of the list, not at its old position.
        if (isFavourite) {
            entities.add(entity);
        }
        if (this.isFavourite) {
            List<DrugEntity> cacheEntities = goodsCache.get(currentFavouriteGroup.getId()).getDrugEntities();
            for (DrugEntity drugEntity : cacheEntities) {
                if (TextUtils.equals(drugEntity.getId(), entity.getId())) {
                    drugEntity.setFavourite(isFavourite ? "1" : "0");
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen closes this one; other results and request
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SEARCH) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Posted before super.finish; this activity stays registered until onDestroy, so it also
        // receives the notification as it closes.
        AppNotification.getInstance().postNotificationName(AppNotification.completeChooseDrug);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.completeChooseDrug);
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_SWITCH_FAVOURITE);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // completeChooseDrug reloads the cart totals from local storage.
        if (id == AppNotification.completeChooseDrug) {
            updateShoppingData();
        } else if (id == AppNotification.ON_SWITCH_FAVOURITE) {
            // ON_SWITCH_FAVOURITE must carry exactly the drug and a Boolean; any other argument
            // count is ignored.
            if (args != null && args.length == 2) {
                switchFavourite((DrugEntity) args[0], (Boolean) args[1]);
            }
        }
    }

    /**
     * Loads the subgroups of one parent kind. Each returned group gets empty caches in both maps
     * and joins lastGroups, and the first becomes the favourite group. The groups are then stored
     * through DataManager and bound to the menu, and the first row is selected, which shows or
     * fetches its drugs. An error only shows a toast.
     */
    public void getDrugGroupList(String id) {
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        map.put("UpKindId", id);

        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getMenuList", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    JsonNode data = response.get("data");
                    data = data.get("menulist");
                    int count = data.size();
                    Log.e("drug", data.toString());
                    List<DrugGroupEntity> groupEntities = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        DrugGroupEntity entity = new DrugGroupEntity(data.get(i));

                        groupEntities.add(entity);
                        // Putting a new DrugCache drops any drugs cached earlier under that id.
                        goodsCache.put(entity.getId(), new DrugCache());
                        // As in the whole menu, the first row shows the favourites of these groups.
                        favouriteCache.put(entity.getId(), new DrugCache());
                        lastGroups.add(entity);
                    }
                    if (lastGroups.size() > 0) {
                        currentFavouriteGroup = lastGroups.get(0);
                    }
                    DataManager.insertDrugGroups(groupEntities);
                    menuAdapter.bindData(groupEntities);
                    setWhichMenuSelect(0);
                } else {
                    ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品目录发生异常");
                }
                ProgressToast.cancel();
            }
        });
    }

    /**
     * Loads the whole menu. It clears lastGroups first, and only groups of GROUP_TYPE_LAST get
     * caches and join lastGroups. The other groups are stored and shown in the menu but have no
     * cache entry; selecting them switches to favourites mode instead.
     */
    private void getDrugGroupList() {
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getAllMenuList", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    String message = response.get("result").asText();
                    if (message.equals(REQUEST_SUCCESS)) {
                        JsonNode dataNode = response.get("data");
                        List<DrugGroupEntity> groupEntities = new ArrayList<>();
                        lastGroups.clear();
                        // The data node is iterated directly as a JSON array of groups.
                        for (JsonNode item : dataNode) {
                            DrugGroupEntity entity = new DrugGroupEntity(item);
                            groupEntities.add(entity);
                            if (entity.getType() == GROUP_TYPE_LAST) {
                                goodsCache.put(entity.getId(), new DrugCache());
                                favouriteCache.put(entity.getId(), new DrugCache());
                                lastGroups.add(entity);
                            }
                        }
                        if (lastGroups.size() > 0) {
                            currentFavouriteGroup = lastGroups.get(0);
                        }
                        DataManager.insertDrugGroups(groupEntities);
                        menuAdapter.bindData(groupEntities);
                        setWhichMenuSelect(0);
                    } else {
                        // A non-success result is raised as an RxException carrying the server's
                        // msg text.
                        throw new RxException(response.get("msg").asText());
                    }
                } else {
                    ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品目录发生异常");
                }
                ProgressToast.cancel();
            }
        });
    }

    /**
     * Replaces the menu with the favourite menu list. An empty list only shows a toast and leaves
     * the current menu as it is. Each returned group gets a goodsCache entry before the first row
     * is selected.
     */
    public void getFavouriteMenu() {
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getFavoriteMenuList", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null && response != null && response.size() > 0) {
                    String message = response.get("result").asText();
                    if (message.equals(REQUEST_SUCCESS)) {
                        JsonNode data = response.get("data");
                        data = data.get("menulist");
                        int count = data.size();
                        if (count == 0) {
                            ToastCell.toast(DrugGroupTwoListActivity.this, "您还没有添加常用药");
                            ProgressToast.cancel();
                            return;
                        }
                        List<DrugGroupEntity> groupEntities = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            DrugGroupEntity entity = new DrugGroupEntity(data.get(i));

                            groupEntities.add(entity);
                            goodsCache.put(entity.getId(), new DrugCache());
                        }
                        DataManager.insertDrugGroups(groupEntities);
                        menuAdapter.bindData(groupEntities);
                        setWhichMenuSelect(0);
                    } else {
                        throw new RxException(response.get("msg").asText());
                    }
                } else {
                    ProgressToast.cancel();
                    ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品目录失败");
                }
            }
        });
    }

    /**
     * Highlights and scrolls to the row, then chooses the mode from the group type. A
     * GROUP_TYPE_LAST row becomes the current category and shows its cached drugs or fetches page
     * 0. Any other row switches to favourites mode and does the same for currentFavouriteGroup.
     * The header's flag mirrors isFavourite, as dataChange builds it.
     */
    public void setWhichMenuSelect(int position) {
        currSelectPosition = position;
        menuAdapter.notifyDataSetChanged();
        leftMenuListView.smoothScrollToPosition(position);
        // getItem casts the row; position must be a valid row, which the loaders meet by selecting
        // 0 only after binding data.
        DrugGroupEntity groupEntity = menuAdapter.getItem(position);
        if (groupEntity.getType() == GROUP_TYPE_LAST) {
            isFavourite = false;
            DrugCache cache = goodsCache.get(groupEntity.getId());
            boolean hasCache = cache.hasData();
            currenMid = groupEntity.getId();
            currentGroupName = groupEntity.getMedKindName();
            if (hasCache) {
                categoryList.clear();
                categoryList.add(new GroupTitleCategory(groupEntity.getMedKindName(), "切换分类", false));
                categoryList.addAll(cache.getDrugEntities());
                multiTypeAdapter.notifyDataSetChanged();
            } else {
                getGroupDrugs(0);
            }
        } else {
            isFavourite = true;
            // Needs a favourite group and its cache entry; both come from the menu loaders.
            DrugCache cache = favouriteCache.get(currentFavouriteGroup.getId());
            boolean hasCache = cache.hasData();
            currentGroupName = currentFavouriteGroup.getMedKindName();
            if (hasCache) {
                categoryList.clear();
                categoryList.add(new GroupTitleCategory(currentFavouriteGroup.getMedKindName(), "切换分类", true));
                categoryList.addAll(cache.getDrugEntities());
                multiTypeAdapter.notifyDataSetChanged();
            } else {
                getFavouriteDrugs(0);
            }
        }
    }

    /**
     * Lists the names of lastGroups in a dialog, and the chosen index maps back to that same list.
     * Picking the current group does nothing; another group becomes the favourite group, and its
     * cached favourites are shown or page 0 is fetched. isFavourite itself is not changed here.
     */
    private void selectFavouriteGroup() {
        CharSequence[] items = new CharSequence[lastGroups.size()];
        for (int i = 0; i < lastGroups.size(); i++) {
            items[i] = lastGroups.get(i).getMedKindName();
        }
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compared by reference, which works because both values come from
                        // lastGroups.
                        if (currentFavouriteGroup == lastGroups.get(which)) {
                            return;
                        }
                        currentFavouriteGroup = lastGroups.get(which);
                        DrugCache cache = favouriteCache.get(currentFavouriteGroup.getId());
                        boolean hasCache = cache.hasData();
                        currentGroupName = currentFavouriteGroup.getMedKindName();
                        if (hasCache) {
                            categoryList.clear();
                            categoryList.add(new GroupTitleCategory(currentFavouriteGroup.getMedKindName(), "切换分类", true));
                            categoryList.addAll(cache.getDrugEntities());
                            multiTypeAdapter.notifyDataSetChanged();
                        } else {
                            getFavouriteDrugs(0);
                        }
                    }
                })
                .show();
    }

    /**
     * Fetches one page of drugs for currenMid, with Page as the index passed in (0 for the first
     * page) and Count as the page size. Parsed drugs get their cart counts through setDrugNum and
     * are added to the current mode's cache; dataChange then rebuilds the list.
     */
    public void getGroupDrugs(final int requestPageIndex) {
        isLoading = true;
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        map.put("MId", currenMid);
        map.put("Page", requestPageIndex);
        map.put("Count", pageCount);
        map.put("SortField", "Default");
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getDrugList", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                // The progress toast is cancelled first, so both the success and the error path
                // leave it closed.
                ProgressToast.cancel();
                if (error == null) {
                    JsonNode data = response.get("data");
                    if (data != null) {
                        int count = data.size();
                        List<DrugEntity> entities = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            DrugEntity entity = new DrugEntity(data.get(i));
                            entities.add(entity);
                        }
                        setDrugNum(entities, requestPageIndex);
                        dataChange();
                    } else {
                        ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品发生异常");
                    }
                } else {
                    ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品发生异常");
                }
                // Reset only after the cache has been updated, so the scroll listener computes the
                // next page from the new size.
                isLoading = false;
            }
        });
    }

    /**
     * Same paging as getGroupDrugs, but for the favourites of currentFavouriteGroup; it returns at
     * once when there is none, leaving isLoading unchanged.
     */
    private void getFavouriteDrugs(final int requestPageIndex) {
        if (currentFavouriteGroup == null) {
            return;
        }
        isLoading = true;
        ProgressToast.show(this);

        Map<String, Object> map = new HashMap<>();
        map.put("MId", currentFavouriteGroup.getId());
        map.put("Page", requestPageIndex);
        map.put("Count", pageCount);
        map.put("SortField", "Default");
        map.put("LastTime", "0");
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getFavoriteDrugList", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                // A null or empty response counts as a failure; the toast appends the error
                // message when there is one.
                if (error == null && response != null && response.size() > 0) {
                    String message = response.get("result").asText();
                    if (message.equals(REQUEST_SUCCESS)) {
                        JsonNode data = response.get("data");
                        if (data != null) {
                            int count = data.size();

                            List<DrugEntity> entities = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                DrugEntity entity = new DrugEntity(data.get(i));
                                entities.add(entity);
                            }
                            // A null data node skips the update but still clears isLoading.
                            setDrugNum(entities, requestPageIndex);
                            dataChange();
                        }
                    } else {
                        throw new RxException(response.get("msg").asText());
                    }
                } else {
                    ToastCell.toast(DrugGroupTwoListActivity.this, "获取药品失败" + (error != null ? error.getMessage() : ""));
                }
                isLoading = false;
            }
        });
    }

    /**
     * Rebuilds the whole list from the current mode's cache: header first, then every cached drug,
     * so pages loaded earlier stay visible.
     */
    public void dataChange() {
        categoryList.clear();
        categoryList.add(new GroupTitleCategory(currentGroupName, "切换分类", isFavourite));
        if (isFavourite) {
            categoryList.addAll(favouriteCache.get(currentFavouriteGroup.getId()).getDrugEntities());
        } else {
            categoryList.addAll(goodsCache.get(currenMid).getDrugEntities());
        }
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Copies cart quantities onto newly fetched drugs by matching each cart row's goods guid to
     * the drug id. It then hands the page, with its index, to the cache of the current mode. Drugs
     * with no cart row keep the count they were parsed with. Example: a cart row with guid "A" and
     * count 3 sets a fetched drug with id "A" to 3.
     */
    public void setDrugNum(List<DrugEntity> entityList, int pageIndex) {
        for (DrugEntity entity : entityList) {
            for (ShoppingCartDataEntity shoppingCartDataEntity : shoppingCartDataEntities) {
                if (TextUtils.equals(shoppingCartDataEntity.getGoodsGuid(), entity.getId())) {
                    entity.setBuyCount(shoppingCartDataEntity.getBuyCount());
                }
            }
        }
        // The cache is chosen when the response arrives, from isFavourite and the current group at
        // that moment.
        if (isFavourite) {
            favouriteCache.get(currentFavouriteGroup.getId()).addCache(pageIndex, entityList);
        } else {
            goodsCache.get(currenMid).addCache(pageIndex, entityList);
        }
    }

    /**
     * 增加或减少购物车的药品数量
     *
     * @param drug  药品
     * @param isAdd true加1，false减1
     */
    public void requestDrugNumChange(final DrugEntity drug, final boolean isAdd, final View view) {
        // Changes one drug's cart count by one. Example: a drug at count 2 becomes 3 when adding
        // and 1 when removing. The new count, dose, discount and SpecialDrug go to addToShopCart.
        // On success with a non-empty shopcartlist, the returned cart is stored, the drug's local
        // count is set and, for adds from the list, the fly animation runs.
        ProgressToast.show(this);
        long lastTime = DataManager.getShopCarUpdated();
        // The target is absolute: the server receives the new count, not a difference.
        int numTarget = isAdd ? drug.getBuyCount() + 1 : drug.getBuyCount() - 1;
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        params.put("MId", drug.getId());
        params.put("ShopId", drug.getShopId());
        // Sent as a string here, while the absolute-count overload sends an int.
        params.put("BuyCount", numTarget + "");
        params.put("LastTime", lastTime + "");
        params.put("Dose", pairCount);
        params.put("IfDiscount", ifDiscount);
        params.put("SpecialDrug", fees);
        final int finalNumTarget = numTarget;
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", params);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                if (error == null) {
                    String message = response.get("result").asText();
                    if (message.equals(REQUEST_SUCCESS)) {
                        JsonNode dataNode = response.get("data");
                        dataNode = dataNode.get("shopcartlist");
                        // An empty or missing shopcartlist leaves both the local count and the
                        // stored cart unchanged.
                        if (dataNode != null && dataNode.size() > 0) {
                            handleResponse(dataNode);
                            drug.setBuyCount(finalNumTarget);
                            // handleResponse stores the cart on the io scheduler, so the bottom
                            // bar totals update after this row does.
                            multiTypeAdapter.notifyDataSetChanged();
                            if (view != null) {
                                addAction(view);
                            }
                        }
                    } else {
                        throw new RxException(response.get("msg").asText());
                    }
                } else {
                    // error is non-null on this branch.
                    ToastCell.toast(DrugGroupTwoListActivity.this, "添加药品发生异常：" + error.getMessage());
                }
                isLoading = false;
                ProgressToast.cancel();
            }
        });
    }

    /**
     * 增加或减少购物车的药品数量
     */
    public void requestDrugNumChange(int number, final String mid, String shopId) {
        // Sets one drug's cart count to an absolute number; used by the input dialogs and the cart
        // rows. On success the returned cart is stored, and every cached copy of the drug in both
        // the category and favourite caches gets the new count.
        ProgressToast.show(this);
        long lastTime = DataManager.getShopCarUpdated();
        final int numTarget = number;
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        params.put("MId", mid);
        params.put("ShopId", shopId);
        params.put("BuyCount", numTarget);
        params.put("LastTime", lastTime + "");
        params.put("Dose", pairCount);
        params.put("IfDiscount", ifDiscount);
        params.put("SpecialDrug", fees);
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", params);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    String message = response.get("result").asText();
                    if (message.equals(REQUEST_SUCCESS)) {
                        JsonNode dataNode = response.get("data");
                        dataNode = dataNode.get("shopcartlist");
                        if (dataNode != null && dataNode.size() > 0) {
                            handleResponse(dataNode);
                            // Updates by id across all caches, since the caller may hold only a
                            // cart row and not a listed entity.
                            updatedOutsideShopData(mid, numTarget);
                        }
                    } else {
                        throw new RxException(response.get("msg").asText());
                    }
                } else {
                    ToastCell.toast(DrugGroupTwoListActivity.this, "添加药品发生异常：" + error.getMessage());
                }
                isLoading = false;
                ProgressToast.cancel();
            }
        });
    }

    /**
     * Parses the shopcartlist array into cart rows on the io scheduler and writes them through
     * DataManager.insertShopCarts. It then recomputes the totals; updateShoppingData moves its own
     * result back to the main thread.
     */
    private void handleResponse(JsonNode carNode) {
        RxObservable.just(carNode).observeOn(Schedulers.io()).subscribe(new Action1<JsonNode>() {
            @Override
            public void call(JsonNode jsonNode) {
                int count = jsonNode.size();
                List<ShoppingCartDataEntity> entities = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ShoppingCartDataEntity entity = new ShoppingCartDataEntity(jsonNode.get(i));
                    entities.add(entity);
                }
                DataManager.insertShopCarts(entities);
                updateShoppingData();
            }
        });
    }

    /**
     * Reads this contact's cart rows on the io scheduler and delivers the row count and the summed
     * price on the main thread, where the bottom bar and the cart dialog's adapter are updated.
     * carTotal counts rows, not units: two rows with sums 12.50 and 3.00 give 2 and 15.50.
     */
    public void updateShoppingData() {
        RxObservable.create(new Observable.OnSubscribe<Pair<Integer, BigDecimal>>() {
            @Override
            public void call(Subscriber<? super Pair<Integer, BigDecimal>> subscriber) {
                carTotal = 0;
                pricetotal = new BigDecimal(0);
                shoppingCartDataEntities = DataManager.getShopCartsByContactID(contact_id);
                for (ShoppingCartDataEntity dataEntity : shoppingCartDataEntities) {
                    carTotal++;
                    pricetotal = dataEntity.getSum().add(pricetotal);
                }
                subscriber.onNext(new Pair<>(carTotal, pricetotal));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Integer, BigDecimal>>() {
            @Override
            public void call(Pair<Integer, BigDecimal> pair) {
                shopCarBottomView.setTotalPrice(pair.first, pair.second);
                // The adapter copies the list into its own, so later reloads that replace the
                // field do not change rows already shown.
                alertAdapter.bindData(shoppingCartDataEntities);
                AndroidUtilities.hideKeyboard(getCurrentFocus());
            }
        });
    }

    /**
     * Dialog for typing a quantity for a listed drug; confirming sends the typed number as the
     * absolute count through the overload that updates every cache. The keyboard is hidden on
     * confirm and again 100 ms after dismissal.
     */
    private void showInputAlert(final DrugEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DrugInputCell drugInputCell = new DrugInputCell(this);
        drugInputCell.setTitle(drug.getMedicinename());
        drugInputCell.setInfo(drug.getMedicinespec());
        drugInputCell.setPrice(drug.getPrice());
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);
        builder.setView(drugInputCell)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                        requestDrugNumChange(drugInputCell.getCount(), drug.getId(), drug.getShopId());
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // show() returns the AlertDialog, so this listener is set on the dialog
                    // actually shown.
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
     * Same dialog for a cart row: the price comes from the buy price, and the row's goods guid and
     * shop id identify the drug.
     */
    private void showInputAlert(final ShoppingCartDataEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DrugInputCell drugInputCell = new DrugInputCell(this);
        drugInputCell.setTitle(drug.getName());
        drugInputCell.setInfo(drug.getSpec());
        drugInputCell.setPrice(String.valueOf(drug.getBuyPrice()));
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);
        builder.setView(drugInputCell)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here the request is sent before the keyboard is hidden, the reverse of
                        // the listed-drug dialog.
                        requestDrugNumChange(drugInputCell.getCount(), drug.getGoodsGuid(), drug.getShopID());
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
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
     * Asks the server to empty the contact's cart. Only a success result clears the local state; a
     * failure just closes the progress toast.
     */
    public void requestClearCar() {
        ProgressToast.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("ContactId", contact_id);
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "deleteShopCart", params);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                // The response is only read when error is null.
                if (error == null && TextUtils.equals(REQUEST_SUCCESS, response.get("result").asText())) {
                    afterRequestClearCar();
                }
            }
        });
    }

    /**
     * 更新其他列表（收藏夹和分类商品列表）的商品数据
     *
     * @param mId
     * @param buyCount
     */
    public void updatedOutsideShopData(String mId, int buyCount) {
        // Both maps are updated, so a drug listed in a category and among favourites shows the
        // same count in each.
        updateCache(goodsCache, mId, buyCount);
        updateCache(favouriteCache, mId, buyCount);
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 根据mId找到对应的item更新购买数量
     *
     * @param cache
     * @param mId
     * @param buyCount
     */
    private void updateCache(Map<String, DrugCache> cache, String mId, int buyCount) {
        // Entries with a null cache or a null list are skipped; every matching drug is updated,
        // not just the first.
        Iterator<Map.Entry<String, DrugCache>> iterator = cache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DrugCache> entry = iterator.next();
            DrugCache drugCache = entry.getValue();
            if (drugCache == null) {
                continue;
            }
            List<DrugEntity> entities = drugCache.getDrugEntities();
            if (entities == null) {
                continue;
            }
            for (DrugEntity entity : entities) {
                if (TextUtils.equals(entity.getId(), mId)) {
                    entity.setBuyCount(buyCount);
                }
            }
        }
    }

    /**
     * Adds an NXHooldeView to the window's decor view and runs its bezier animation from the
     * tapped view's window position to the cart badge's position.
     */
    public void addAction(View view) {
        NXHooldeView nxHooldeView = new NXHooldeView(this);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        nxHooldeView.setStartPosition(new Point(location[0], location[1]));
        ((ViewGroup) getWindow().getDecorView()).addView(nxHooldeView);
        int[] ends = new int[2];
        shopCarBottomView.getBadgeView().getLocationInWindow(ends);
        nxHooldeView.setEndPosition(new Point(ends[0], ends[1]));
        nxHooldeView.startBezierAnimation();
    }

    /**
     * Clears local state after the server emptied the cart: it deletes the stored rows, hides and
     * empties the cart dialog, resets the bottom bar and sets every cached category drug's count
     * to zero.
     */
    public void afterRequestClearCar() {
        DataManager.deleteShopCartsByContactID(contact_id);
        shopCarDrugAlert.hide();
        alertAdapter.bindData(null);
        shopCarBottomView.setClear();
        Iterator<Map.Entry<String, DrugCache>> iterator = goodsCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DrugCache> next = iterator.next();
            List<DrugEntity> cacheEntities = next.getValue().getDrugEntities();
            for (DrugEntity entity : cacheEntities) {
                entity.setBuyCount(0);
            }
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the cart dialog; it keeps its own copy of the cart rows. The plus and minus
     * buttons send the shown number plus or minus one as an absolute count, and tapping the number
     * opens the input dialog for that row.
     */
    private class AlertAdapter extends ShopCarDrugAlert.SelectAdapter {
        private Context context;
        private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<ShoppingCartDataEntity>();

        /**
         * Clears and then copies; null or empty input leaves the list empty, which
         * afterRequestClearCar relies on.
         */
        public void bindData(List<ShoppingCartDataEntity> data) {
            if (shoppingCartDataEntities.size() > 0) {
                shoppingCartDataEntities.clear();
            }
            if (data != null && data.size() > 0) {
                shoppingCartDataEntities.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getAdapterHeight() {
            // Height is 48 dp per row; example: three rows give dp(48) × 3.
            return AndroidUtilities.dp(48) * getItemCount();
        }

        @Override
        public ShopCarDrugAlert.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShopCarDrugCell cell = new ShopCarDrugCell(parent.getContext());
            cell.setLayoutParams(LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return new ShopCarDrugAlert.Holder(cell);
        }

        @Override
        public void onBindViewHolder(ShopCarDrugAlert.Holder holder, int position) {
            ShopCarDrugCell itemView = (ShopCarDrugCell) holder.itemView;
            final ShoppingCartDataEntity drugEntity = shoppingCartDataEntities.get(position);
            itemView.setValue(drugEntity.getName(), "" + (drugEntity.getBuyPrice()), drugEntity.getSpec(), drugEntity.getBuyCount());
            // The delegate is set on every bind because cells are recycled and must act on the row
            // currently bound.
            itemView.setDelegate(new AddSubView.AddSubDelegate() {
                @Override
                public void onNumSelect() {
                    showInputAlert(drugEntity);
                }

                // Intermediate number changes are not acted on; only the add, sub and select
                // callbacks send requests.
                @Override
                public void onNumberChanged(int number) {

                }

                @Override
                public void onNOAdd(int number, View view) {
                    String guid = drugEntity.getGoodsGuid();
                    requestDrugNumChange(number + 1, guid, drugEntity.getShopID());
                }

                @Override
                public void onNOSub(int number) {
                    String guid = drugEntity.getGoodsGuid();
                    requestDrugNumChange(number - 1, guid, drugEntity.getShopID());
                }
            });
        }

        @Override
        public int getItemCount() {
            return shoppingCartDataEntities.size();
        }
    }

    /**
     * Menu adapter backed by DrugGroupMode, which is created with a section title. Section rows
     * use their own view type and are disabled; group rows show as selected when their position
     * equals currSelectPosition.
     */
    private class MenuListViewAdapter extends BaseAdapter {
        private Context context;
        private DrugGroupMode drugGroupMode = new DrugGroupMode("我的常用药");

        public MenuListViewAdapter(Context context) {
            this.context = context;
        }

        public void bindData(List<DrugGroupEntity> groupEntities) {
            drugGroupMode.bindData(groupEntities);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return drugGroupMode.size();
        }

        @Override
        public DrugGroupEntity getItem(int position) {
            return (DrugGroupEntity) drugGroupMode.getDrugGroups().get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return !drugGroupMode.isSection(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return drugGroupMode.isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_MENU;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // A recycled view always matches the row's type, because ListView reuses views per
            // getItemViewType.
            if (convertView == null) {
                if (viewType == VIEW_TYPE_MENU) {
                    convertView = new DrugGroupMenuCell(context);
                } else if (viewType == VIEW_TYPE_SECTION) {
                    convertView = new MenuSectionCell(context);
                }
            }
            DrugGroupEntity entity = getItem(position);
            // The highlight is recomputed on every bind, which is why setWhichMenuSelect calls
            // notifyDataSetChanged.
            if (viewType == VIEW_TYPE_MENU) {
                ((DrugGroupMenuCell) convertView).setValue(entity.getMedKindName(), position == currSelectPosition ? true : false);
            } else if (viewType == VIEW_TYPE_SECTION) {
                ((MenuSectionCell) convertView).setText(entity.getMedKindName());
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }
    }
}
