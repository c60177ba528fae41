/*
 * Drives the online prescription form: after the rows the base activity builds, it appends a drug
 * section (a header, then pair count, discount, total and one row per cart drug) and an end-date
 * row, and keeps the order total in step with the server. Cart contents come from getShopCartList,
 * which replaces drugs and total and then rebuilds the list through update(). Each pricing change
 * (pair count, decoction, diagnosis fee, discount) goes through RequestManager.getOrderPrice, and
 * the new choice is kept only if that request succeeds; otherwise the earlier value stays or is
 * put back. A ShopListAlert backed by AlertAdapter edits cart quantities through addToShopCart;
 * those edits only set ifChange, and the form re-fetches the cart when the alert closes.
 * Notifications from other screens set the patient, address or shop, or reload the cart after
 * drugs or a template are added.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.DecoctionType;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.ShopCartMode;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.activity.base.SubmitOrderBaseActivity;
import com.welritor.rhealth.doctor.ui.cell.DrugInputCell;
import com.welritor.rhealth.doctor.ui.cell.InputCountCell;
import com.welritor.rhealth.doctor.ui.cell.PairCountCell;
import com.welritor.rhealth.doctor.ui.cell.ShopCarDrugCell;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.rhealth.doctor.ui.components.ShopCarDrugAlert;
import com.welritor.rhealth.doctor.ui.components.ShopListAlert;
import com.welritor.rhealth.doctor.ui.multiType.category.ActionCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.DividerCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.DrugItemCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.PairCountCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.TextActionCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.TotalCategory;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.BaseProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.DrugItemProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.PairCountProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TextActionProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TotalProvider;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderOnlineActivity extends SubmitOrderBaseActivity {

    /**
     * Adapter position of the discount row, or -1 when no such row exists. The TextActionProvider
     * click handler compares against it, so -1 makes every click there a no-op.
     */
    private int position_discount;
    /**
     * Adapter position of the pair count row, or -1 while the cart is empty.
     */
    private int position_pair_count;
    /**
     * Adapter position of the total row, or -1 while the cart is empty.
     */
    private int position_total;

    /**
     * Current cart lines as last returned by the server. afterSuperUpdate reads it to decide
     * whether the pair, discount and total rows appear at all.
     */
    private List<ShoppingCartDataEntity> drugs = new ArrayList<>();
    /**
     * Order total as a server-formatted string. It is replaced by getShopCartList and by each
     * successful getOrderPrice response, and it is never computed locally.
     */
    private String total = "0";

    private AlertAdapter alertAdapter;
    private ShopListAlert shopListAlert;
    /**
     * Set when the alert edits quantities or the pair count without refreshing the form. The
     * alert's dismiss listener re-fetches the cart once and clears the flag.
     */
    private boolean ifChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and alert are created before anything can call getShopCartList, whose
        // success path binds data into alertAdapter.
        alertAdapter = new AlertAdapter();
        shopListAlert = new ShopListAlert(this, "药品列表", alertAdapter);
        // The click only installs a delegate on the alert. requestClearCar runs later, when the
        // alert calls clearShopCar on that delegate.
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
        // Re-fetches the cart without scrolling, so the form picks up any quantity changes made in
        // the alert.
        shopListAlert.setLeftButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopCartList(false);
            }
        });
        // Closing the alert by any route re-fetches the cart only if an edit set ifChange. The
        // flag is reset right after the request is issued, so a second dismiss does not fetch
        // again.
        shopListAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ifChange) {
                    getShopCartList(false);
                    ifChange = false;
                }
                // The keyboard is hidden 100 ms later on the UI thread, using whatever view has
                // focus at that moment.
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
    protected void onOrderConfig() {
        // The cart is priced once the fees are known, as a new prescription's cart is. Nothing is
        // fetched if no contact is set yet, because getShopCartList returns early.
        getShopCartList(false);
    }

    /**
     * Runs before the base rebuilds the rows. Resetting to -1 keeps the indices from a previous
     * build from matching rows that this build may leave out.
     */
    @Override
    protected void beforeSuperUpdate() {
        position_pair_count = -1;
        position_discount = -1;
        position_total = -1;
    }

    /**
     * The index counter is advanced once for every row added, and each position_* field keeps the
     * counter's value for its row. For example, entering with index 10 and two drugs gives:
     * divider 10, drug header 11, pair 12, discount 13, total 14, drugs 15 and 16, divider 17,
     * date 18, and index ends at 19.
     */
    @Override
    protected void afterSuperUpdate() {
        index++;
        items.add(new DividerCategory());
        position_good_head = index++;
        // The header is drawn as checked when it is the row the base currently has selected
        // (checkedPosition), for example after beforeSubmitOrder calls selected on it.
        items.add(new ActionCategory(position_good_head == checkedPosition, "选择药品", "选择", true, true));
        // The pair, discount and total rows exist only when the cart has drugs; otherwise their
        // positions stay at -1 from beforeSuperUpdate.
        if (drugs.size() > 0) {
            position_pair_count = index++;
            items.add(new PairCountCategory(pairText, orderInfoModel.getPairCount(), false, true));
            position_discount = index++;
            items.add(new TextActionCategory("选择折扣", currentDiscount, true, true));
            position_total = index++;
            items.add(new TotalCategory(total, true));
        }
        // Each drug row except the last asks for a divider; the last one is followed by the
        // section divider added below.
        for (int i = 0; i < drugs.size(); i++) {
            index++;
            items.add(new DrugItemCategory(drugs.get(i), orderInfoModel.getPairCount(), i != drugs.size() - 1));
        }
        index++;
        items.add(new DividerCategory());
        position_date = index++;
        // The end date is formatted from the model's Calendar in milliseconds, using the base's
        // dateFormat.
        items.add(new ActionCategory(position_date == checkedPosition, "服用完毕预计时间", dateFormat.format(orderInfoModel.getEndDate().getTimeInMillis()), false, true));
    }

    @Override
    protected void register() {
        super.register();
        PairCountProvider provider = new PairCountProvider();
        // Every route here goes through changePairCount, which stores the new pair count only
        // after the server has priced it. The +/- buttons stop at 99 and 1, matching the 1 to 99
        // limits of the input dialog.
        provider.setDelegate(new AddSubView.AddSubDelegate() {
            @Override
            public void onNumSelect() {
                // A typed count is bounded by InputCountCell's min and max before changePairCount
                // sends it.
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderOnlineActivity.this);
                final InputCountCell inputCountCell = new InputCountCell(OrderOnlineActivity.this);
                inputCountCell.setMin(1);
                inputCountCell.setMax(99);
                inputCountCell.setCount(orderInfoModel.getPairCount());
                inputCountCell.setSelectAllOnFocus(true);
                builder.setTitle("请输入付数").setView(inputCountCell)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changePairCount(inputCountCell.getCount());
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
                // The keyboard is opened for the count field right after the dialog appears.
                inputCountCell.showKeyboard();
            }

            @Override
            public void onNumberChanged(int number) {

            }

            @Override
            public void onNOAdd(int num, View view) {
                // Stops at 99: pressing + on 99 does nothing, so no price request is sent.
                if (num >= 99) {
                    return;
                }
                changePairCount(num + 1);
            }

            @Override
            public void onNOSub(int num) {
                // Stops at 1: pressing - on 1 does nothing.
                if (num <= 1) {
                    return;
                }
                changePairCount(num - 1);
            }
        });
        adapter.register(PairCountCategory.class, provider);

        TextActionProvider textActionProvider = new TextActionProvider();
        textActionProvider.setOnClickListener(new BaseProvider.OnClickListener<View>() {
            @Override
            public void onClick(View itemView, int position) {
                // Only the discount row reacts here. Any other TextActionCategory row, and any
                // click while position_discount is -1, is ignored.
                if (position == position_discount) {
                    selectDiscount();
                }
            }
        });
        adapter.register(TextActionCategory.class, textActionProvider);

        TotalProvider totalProvider = new TotalProvider();
        totalProvider.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert list is refreshed from the adapter's own copy of the cart before it is
                // shown.
                alertAdapter.update();
                shopListAlert.show();
            }
        });
        adapter.register(TotalCategory.class, totalProvider);

        adapter.register(DrugItemCategory.class, new DrugItemProvider());
    }

    @Override
    protected boolean beforeSubmitOrder() {
        if (orderInfoModel.getShop() == null) {
            selected(position_shop_head);
            ToastCell.toast(this, "请选择受理门店");
            return false;
        }

        if (drugs.size() == 0) {
            selected(position_good_head);
            ToastCell.toast(this, "您还没有添加药品");
            return false;
        }
        if (TextUtils.isEmpty(orderInfoModel.getDoctorAutograph())) {
            selected(position_doctor_autograph_title);
            ToastCell.toast(this, "请编辑电子签名");
            return false;
        }
        return true;
    }

    @Override
    protected void submitOrder() {
        // The discount flag is copied into the model as a string just before saving, so it
        // reflects the discount chosen last.
        orderInfoModel.setIfDiscount(String.valueOf(getIfDiscount()));
        needShowProgress("正在提交...");
        RequestManager.saveOrder(this, orderInfoModel, new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String order_id, RequestManager.RequestError error) {
                // On success, the order detail screen is opened with the returned id, the
                // completeSubmitOrder notification is posted and this screen closes. On error,
                // only the progress indicator is hidden.
                if (error == null) {
                    ToastCell.toast(OrderOnlineActivity.this, "提交订单成功");
                    Intent intent = new Intent(OrderOnlineActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                    AppNotification.getInstance().postNotificationName(AppNotification.completeSubmitOrder);
                    finish();
                }
                needHideProgress();
            }
        });
    }

    @Override
    protected void changePairCount(final int newPair) {
        ProgressToast.show(this);
        RequestManager.getOrderPrice(requestGuid, String.valueOf(newPair), String.valueOf(getIfDiscount()), orderInfoModel.getContact().getContactID(), orderInfoModel.getFees(), new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String result, RequestManager.RequestError error) {
                ProgressToast.cancel();
                if (error == null) {
                    total = result;
                    orderInfoModel.setPairCount(newPair);
                    // update() rebuilds every row, so the pair count, total and drug rows redraw
                    // with the new values.
                    update();
                } else {
                    ToastCell.toast(OrderOnlineActivity.this, "修改付数失败，请重新尝试");
                }
            }
        });
    }

    @Override
    protected void selectDecoction() {
        // The dialog order (self first, agent second) is also used as an index into
        // configMode.getDecoctionList(), so that list must be in the same order.
        new AlertDialog.Builder(this).setItems(new CharSequence[]{DecoctionType.DECOCTION_SELF.getName(), DecoctionType.DECOCTION_AGENT.getName()}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DecoctionType decoction = orderInfoModel.getDecoction();
                // Choosing the decoction type that is already set returns before any request is
                // sent.
                if (which == 0) {
                    if (decoction.equals(DecoctionType.DECOCTION_SELF)) {
                        return;
                    }
                    decoction = DecoctionType.DECOCTION_SELF;
                } else if (which == 1) {
                    if (decoction.equals(DecoctionType.DECOCTION_AGENT)) {
                        return;
                    }
                    decoction = DecoctionType.DECOCTION_AGENT;
                }

                // The fees map is updated before the request because getOrderPrice sends that map.
                // The previous node is kept so the map can be restored if pricing fails.
                final DrugEntity fee = configMode.getDecoctionList().get(which);
                final JsonNode oldDecoctionFee = orderInfoModel.getFees().get("boilmedicine");
                orderInfoModel.getFees().put("boilmedicine", fee.getId());
                ProgressToast.show(OrderOnlineActivity.this);
                final DecoctionType decoctionType = decoction;
                RequestManager.getOrderPrice(requestGuid, String.valueOf(orderInfoModel.getPairCount()), String.valueOf(getIfDiscount()), orderInfoModel.getContact().getContactID(), orderInfoModel.getFees(), new RequestManager.RequestDelegate<String>() {
                    @Override
                    public void run(String result, RequestManager.RequestError error) {
                        ProgressToast.cancel();
                        if (error == null) {
                            total = result;
                            // The decoction type and currentDecoctionFee are committed only once
                            // the new price is known.
                            orderInfoModel.setDecoction(decoctionType);
                            currentDecoctionFee = fee;
                            update();
                        } else {
                            // Puts back the saved node, so the fees map again matches the
                            // unchanged decoction type.
                            orderInfoModel.getFees().put("boilmedicine", oldDecoctionFee);
                            ToastCell.toast(OrderOnlineActivity.this, "修改煎药方式失败，请重新尝试");
                        }
                    }
                });
            }
        }).create().show();
    }

    @Override
    protected void selectDiagnosisFee() {
        final List<DrugEntity> diagnosisList = configMode.getDiagnosisList();
        // Each option is labelled with the yuan sign and the fee's price string. The dialog index
        // maps straight back to diagnosisList.
        String[] items = new String[diagnosisList.size()];
        for (int i = 0; i < diagnosisList.size(); i++) {
            items[i] = String.format("￥%s", diagnosisList.get(i).getPrice());
        }
        new AlertDialog.Builder(this).setTitle("医生诊费").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final DrugEntity fee = diagnosisList.get(which);
                final JsonNode oldDiagnoseFee = orderInfoModel.getFees().get("diagnose");
                // Unlike the decoction choice, picking the fee that is already selected still
                // sends a price request.
                orderInfoModel.getFees().put("diagnose", fee.getId());
                ProgressToast.show(OrderOnlineActivity.this);
                RequestManager.getOrderPrice(requestGuid, String.valueOf(orderInfoModel.getPairCount()), String.valueOf(getIfDiscount()), orderInfoModel.getContact().getContactID(), orderInfoModel.getFees(), new RequestManager.RequestDelegate<String>() {
                    @Override
                    public void run(String result, RequestManager.RequestError error) {
                        ProgressToast.cancel();
                        if (error == null) {
                            total = result;
                            currentDiagnosisFee = fee;
                            update();
                        } else {
                            // Restores the previous diagnosis fee id in the map, because the map
                            // was changed before the request.
                            orderInfoModel.getFees().put("diagnose", oldDiagnoseFee);
                            ToastCell.toast(OrderOnlineActivity.this, "修改医生诊费失败，请重新尝试");
                        }
                    }
                });
            }
        }).create().show();
    }

    @Override
    protected void selectDiscount() {
        new AlertDialog.Builder(this).setTitle("药品折扣").setItems(configMode.getDiscount(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProgressToast.show(OrderOnlineActivity.this);
                // currentDiscount is switched before the request and kept as a string in temp, so
                // the failure branch can restore it.
                final String temp = String.valueOf(currentDiscount);
                currentDiscount = configMode.getDiscount()[which];
                RequestManager.getOrderPrice(requestGuid, String.valueOf(orderInfoModel.getPairCount()), String.valueOf(getIfDiscount()), orderInfoModel.getContact().getContactID(), orderInfoModel.getFees(), new RequestManager.RequestDelegate<String>() {
                    @Override
                    public void run(String result, RequestManager.RequestError error) {
                        ProgressToast.cancel();
                        if (error == null) {
                            total = result;
                            update();
                        } else {
                            currentDiscount = temp;
                            ToastCell.toast(OrderOnlineActivity.this, "修改药品折扣失败，请重新尝试");
                        }
                    }
                });
            }
        }).create().show();
    }

    @Override
    protected String getActionBarTitle() {
        return "在线开方";
    }

    @Override
    protected boolean isPhotoOrder() {
        return false;
    }

    /**
     * Option 0 opens the drug picker, which receives what it needs to price the cart: contact id,
     * pair count, discount flag and the two fee ids. Option 1 opens the template list; a chosen
     * template arrives through ON_TEMPLATE_ID_HAS_SELECTED in didReceivedNotification.
     */
    @Override
    protected void selectGoods() {
        CharSequence[] cs = new CharSequence[]{"选择药品", "使用模板"};
        new AlertDialog.Builder(this).setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(OrderOnlineActivity.this, DrugGroupTwoListActivity.class);
                    intent.putExtra("CONTACT_ID", orderInfoModel.getContact().getContactID());
                    intent.putExtra("pairCount", String.valueOf(orderInfoModel.getPairCount()));
                    intent.putExtra("ifDiscount", String.valueOf(getIfDiscount()));
                    // asText is called on both fee entries, so the fees map must already hold the
                    // keys diagnose and boilmedicine.
                    intent.putExtra("diagnose", orderInfoModel.getFees().get("diagnose").asText());
                    intent.putExtra("boilmedicine", orderInfoModel.getFees().get("boilmedicine").asText());
                    startActivity(intent);
                } else if (which == 1) {
                    Intent intent = new Intent(OrderOnlineActivity.this, PrescriptionTemplateActivity.class);
                    intent.putExtra("REQUEST_TEMPLATE_ID", 102);
                    startActivity(intent);
                }
            }
        }).create().show();
    }

    /**
     * Loads the server cart for the current contact, priced with the current pair count, discount
     * flag and fees. When ifSelectDrugs is true, the list scrolls to its last row after the
     * rebuild.
     */
    private void getShopCartList(final boolean ifSelectDrugs) {
        // With no patient chosen, nothing is requested and no progress is shown.
        if (orderInfoModel.getContact() == null) {
            return;
        }

        needShowProgress("正在获取购物车信息...");
        RequestManager.getShopCartList(this, orderInfoModel.getContact().getContactID(), String.valueOf(orderInfoModel.getPairCount()), String.valueOf(getIfDiscount()), orderInfoModel.getFees(), new RequestManager.RequestDelegate<ShopCartMode>() {
            @Override
            public void run(ShopCartMode response, RequestManager.RequestError error) {
                if (error == null) {
                    total = response.getTotal();
                    // The cart is replaced rather than merged. A null or empty list from the
                    // server leaves drugs empty, which removes the pair, discount and total rows
                    // on the next update.
                    drugs.clear();
                    if (response.getCartDataList() != null && response.getCartDataList().size() > 0) {
                        drugs.addAll(response.getCartDataList());
                    }
                    // The form is rebuilt first, then the alert receives a copy of the same lines
                    // through bindData, so the two lists match after each load.
                    update();
                    alertAdapter.bindData(drugs);
                    if (ifSelectDrugs) {
                        // The last row is the end-date row appended by afterSuperUpdate.
                        int position = items.size() - 1;
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
                // On error the previous cart and total are kept, and only the progress indicator
                // is hidden.
                needHideProgress();
            }
        });
    }

    /**
     * Asks the server to delete the whole cart for the current contact. It is called from the
     * delegate set on the alert's right button.
     */
    public void requestClearCar() {
        ProgressToast.show(this);
        Map<String, Object> map = new HashMap<>();
        map.put("ContactId", orderInfoModel.getContact().getContactID());
        final XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "deleteShopCart", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode data, Exception error) {
                needHideProgress();
                if (error == null) {
                    // Only a result code of "0000" closes the alert and reloads the cart. Any
                    // other code ends silently, with just the progress indicators removed.
                    if (TextUtils.equals("0000", data.get("result").asText())) {
                        // Dismissing runs the alert's dismiss listener, which may itself re-fetch
                        // the cart if ifChange is set, before the reload below.
                        shopListAlert.dismiss();
                        getShopCartList(false);
                    }
                } else {
                    ToastCell.toast(OrderOnlineActivity.this, "清空药品发生异常：" + error.getMessage());
                }
                ProgressToast.cancel();
            }
        };
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, delegate);
    }

    /**
     * Sets one cart line to newNum through addToShopCart. The request also carries the pair count,
     * discount flag and fees (as SpecialDrug), plus the local cart's last-update time from
     * DataManager.
     */
    private void requestDrugNumChange(int newNum, String medicineId, String shopId) {
        ProgressToast.show(this);
        final long shopCarUpdated = DataManager.getShopCarUpdated();
        Map map = new HashMap<>();
        map.put("ContactId", orderInfoModel.getContact().getContactID());
        map.put("MId", medicineId);
        map.put("ShopId", shopId);
        map.put("BuyCount", newNum);
        map.put("LastTime", "" + shopCarUpdated);
        map.put("Dose", String.valueOf(orderInfoModel.getPairCount()));
        map.put("IfDiscount", String.valueOf(getIfDiscount()));
        map.put("SpecialDrug", orderInfoModel.getFees());
        final XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "addToShopCart", map);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode data, Exception error) {
                needHideProgress();
                if (error == null) {
                    if (TextUtils.equals("0000", data.get("result").asText())) {
                        // The returned shopcartlist is parsed, stored and read back on the io
                        // scheduler, so database work stays off the main thread. The alert is then
                        // rebound on the main thread.
                        RxObservable.just(data.get("data"))
                                .observeOn(Schedulers.io())
                                .map(new Func1<JsonNode, List<ShoppingCartDataEntity>>() {
                                    @Override
                                    public List<ShoppingCartDataEntity> call(JsonNode jsonNode) {
                                        // A response without shopcartlist makes this step throw,
                                        // and the exception reaches the error action below as a
                                        // toast.
                                        JsonNode shopCarts = jsonNode.get("shopcartlist");
                                        int count = shopCarts.size();
                                        List<ShoppingCartDataEntity> list = new ArrayList<>();
                                        for (int i = 0; i < count; i++) {
                                            ShoppingCartDataEntity shopCart = new ShoppingCartDataEntity(shopCarts.get(i));
                                            list.add(shopCart);
                                        }
                                        DataManager.insertShopCarts(list);
                                        // The alert is bound to every stored cart line for the
                                        // contact, read back after the insert, not just to the
                                        // lines in this response.
                                        return DataManager.getShopCartsByContactID(orderInfoModel.getContact().getContactID());
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ShoppingCartDataEntity>>() {
                                    @Override
                                    public void call(List<ShoppingCartDataEntity> shopcarts) {
                                        alertAdapter.bindData(shopcarts);
                                        // Only the alert is refreshed here. The form's drugs and
                                        // total stay stale until ifChange triggers a re-fetch when
                                        // the alert is dismissed.
                                        ifChange = true;
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ToastCell.toast(OrderOnlineActivity.this, "添加药品发生异常：" + throwable.getMessage());
                                    }
                                });
                    } else {
                        // For a non-"0000" result, the server's msg node is appended to the toast.
                        ToastCell.toast(OrderOnlineActivity.this, "添加药品发生异常：" + data.get("msg"));
                    }
                } else {
                    ToastCell.toast(OrderOnlineActivity.this, "添加药品发生异常：" + error.getMessage());
                }
                ProgressToast.cancel();
            }
        };
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, delegate);
    }

    /**
     * Shows the drug's name, spec, unit price and current count, and sends the edited count
     * through requestDrugNumChange when it is confirmed. No min or max is set on this input.
     */
    private void showInputAlert(final ShoppingCartDataEntity drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final DrugInputCell drugInputCell = new DrugInputCell(this);
        drugInputCell.setTitle(drug.getName());
        drugInputCell.setInfo(drug.getSpec());
        drugInputCell.setPrice(String.valueOf(drug.getBuyPrice()));
        drugInputCell.setCount(drug.getBuyCount());
        drugInputCell.setSelectAllOnFocus(true);
        builder.setView(drugInputCell).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDrugNumChange(drugInputCell.getCount(), drug.getGoodsGuid(), drug.getShopID());
                // The keyboard is hidden right after confirming, and again 100 ms after the dialog
                // is dismissed.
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
        drugInputCell.showKeyboard();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Choosing a patient clears the address and reloads both the cart and the medical record
        // for that patient.
        if (id == AppNotification.SELECT_PATIENT) {
            orderInfoModel.setContact((ContactEntity) args[0]);
            orderInfoModel.setAddress(null);
            getShopCartList(false);
            getMedicalRecord();
        } else if (id == AppNotification.SELECT_ADDRESS) {
            orderInfoModel.setAddress((AddressMode) args[0]);
            update();
        } else if (id == AppNotification.completeChooseDrug) {
            // Drugs added elsewhere are loaded, and the list scrolls to the bottom so the new
            // lines can be seen.
            getShopCartList(true);
        } else if (id == AppNotification.SELECT_SHOP) {
            orderInfoModel.setShop((ShopMode) args[0]);
            update();
            // After a shop is chosen, the list scrolls to the drug header, the next section to
            // fill.
            recyclerView.smoothScrollToPosition(position_good_head);
        } else if (id == AppNotification.ON_OPEN_ORDER) {
            int type = (Integer) args[0];
            // This screen closes when the notification's type is anything other than 1000.
            if (type != 1000) {
                finish();
            }
        } else if (id == AppNotification.ON_TEMPLATE_ID_HAS_SELECTED) {
            String templateId = (String) args[0];
            uploadTemplate(templateId);
        }
    }

    /**
     * Adds a template's goods to the contact's server cart. On a "0000" result the cart is
     * reloaded and scrolled to the bottom; on failure nothing is shown, and no progress indicator
     * is used.
     */
    public void uploadTemplate(String templateID) {
        Map<String, Object> map = new HashMap<>();
        map.put("TemplateId", templateID);
        map.put("ContactId", orderInfoModel.getContactId());
        XProtocol xProtocol;
        xProtocol = new XProtocol(FacadeConfig.getUrl(), "Template", "addShopCartGoodsByTemplate", map);
        // This request takes its token from UserConfig.createToken, while the cart requests above
        // use FacadeTokenNew's auth token.
        xProtocol.withToken(UserConfig.getInstance().createToken());
        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode data, Exception error) {
                if (error == null && TextUtils.equals("0000", data.get("result").asText())) {
                    getShopCartList(true);
                }
            }
        };
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, delegate);
    }

    /**
     * Backs the shop list alert with its own copy of the cart lines. Drug rows send quantity
     * changes to the server, and pair count edits change only the model and set ifChange.
     */
    private class AlertAdapter extends ShopCarDrugAlert.SelectAdapter {

        private static final int VIEW_TYPE_SHOP = 0;
        private static final int VIEW_TYPE_PAIR = 1;

        /**
         * A private copy filled by bindData. Clearing the activity's drugs list does not empty it.
         */
        private List<ShoppingCartDataEntity> shoppingCartDataEntities = new ArrayList<>();
        private int row_pair;

        private int headCount;

        private int count;

        /**
         * A null or empty argument leaves the adapter empty. Either way, update() recounts the
         * rows and redraws.
         */
        public void bindData(List<ShoppingCartDataEntity> shoppingCartDataEntities) {
            if (this.shoppingCartDataEntities.size() > 0) {
                this.shoppingCartDataEntities.clear();
            }
            if (shoppingCartDataEntities != null && shoppingCartDataEntities.size() > 0) {
                this.shoppingCartDataEntities.addAll(shoppingCartDataEntities);
            }
            update();
        }

        /**
         * After update(), headCount is 0 and row_pair is -1, so count equals the number of cart
         * lines and each position maps directly to an index in the list.
         */
        public void update() {
            count = 0;
            row_pair = -1;
            headCount = count;
            count += shoppingCartDataEntities.size();
            notifyDataSetChanged();
        }

        @Override
        public int getAdapterHeight() {
            // Each row is assumed to be 48 dp tall, so 5 rows give a height of 240 dp, converted
            // to pixels.
            return AndroidUtilities.dp(48) * getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position stored in row_pair uses the pair layout; every other position is a
            // drug row.
            if (position == row_pair) {
                return VIEW_TYPE_PAIR;
            }
            return VIEW_TYPE_SHOP;
        }

        @Override
        public ShopCarDrugAlert.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_PAIR) {
                final PairCountCell cell = new PairCountCell(parent.getContext());
                cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ShopCarDrugAlert.Holder(cell);
            }
            final ShopCarDrugCell cell = new ShopCarDrugCell(parent.getContext());
            cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ShopCarDrugAlert.Holder(cell);
        }

        @Override
        public void onBindViewHolder(ShopCarDrugAlert.Holder holder, final int position) {

            if (position == row_pair) {
                final PairCountCell cell = (PairCountCell) holder.itemView;
                cell.setShouldZero(false);
                // The pair count shown here is read from the model each time the row is bound.
                cell.setTitle("付数", getResources().getColor(R.color.text_primary), 14);
                cell.setCount(orderInfoModel.getPairCount());
                cell.needDivider(true);
                cell.setDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNumSelect() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderOnlineActivity.this);
                        final InputCountCell inputCountCell = new InputCountCell(OrderOnlineActivity.this);
                        inputCountCell.setMin(1);
                        inputCountCell.setMax(99);
                        inputCountCell.setCount(orderInfoModel.getPairCount());
                        inputCountCell.setSelectAllOnFocus(true);
                        builder.setTitle("请输入付数").setView(inputCountCell)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Pair count changes made in the alert are written
                                        // straight to the model, without the server pricing that
                                        // changePairCount does. ifChange makes the dismiss
                                        // listener fetch a priced cart later.
                                        orderInfoModel.setPairCount(inputCountCell.getCount());
                                        cell.setCount(orderInfoModel.getPairCount());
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
                        inputCountCell.showKeyboard();
                    }

                    @Override
                    public void onNumberChanged(int number) {

                    }

                    @Override
                    public void onNOAdd(int num, View view) {
                        orderInfoModel.setPairCount(num + 1);
                        cell.setCount(orderInfoModel.getPairCount());
                        ifChange = true;
                    }

                    @Override
                    public void onNOSub(int num) {
                        // The minus button stops at 1.
                        if (num <= 1) {
                            return;
                        }
                        orderInfoModel.setPairCount(num - 1);
                        cell.setCount(orderInfoModel.getPairCount());
                        ifChange = true;
                    }
                });
            } else {
                final ShopCarDrugCell itemView = (ShopCarDrugCell) holder.itemView;
                // headCount is subtracted so that any header rows before the drug rows would not
                // shift the list index.
                final ShoppingCartDataEntity drugEntity = shoppingCartDataEntities.get(position - headCount);
                itemView.setValue(drugEntity.getName(), "" + drugEntity.getBuyPrice(), drugEntity.getSpec(), drugEntity.getBuyCount());
                itemView.setDelegate(new AddSubView.AddSubDelegate() {
                    @Override
                    public void onNumSelect() {
                        showInputAlert(drugEntity);
                    }

                    @Override
                    public void onNumberChanged(int number) {

                    }

                    // The displayed count is not changed here. It changes when the server's
                    // response rebinds the adapter through bindData.
                    @Override
                    public void onNOAdd(int num, View view) {
                        final String medicineId = drugEntity.getGoodsGuid();
                        requestDrugNumChange(num + 1, medicineId, drugEntity.getShopID());
                    }

                    @Override
                    public void onNOSub(int num) {
                        final String medicineId = drugEntity.getGoodsGuid();
                        requestDrugNumChange(num - 1, medicineId, drugEntity.getShopID());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
