/*
 * Builds the doctor's home screen as a RecyclerView on a 12-column grid inside a pull-to-refresh
 * layout, showing a profile header, eight shortcut tiles and two performance sections. update()
 * hands out consecutive adapter positions, stores each in a field and registers its row kind with
 * positionManager. The view-type and span lookups read the row kind back, while binding and click
 * handling compare the position against the fields. Two requests, getAchievement and
 * getHomeConfig, fill the shared fields achievementModel, rxnum, patientNum and servicePhone, then
 * redraw the list. Both rerun on pull-to-refresh and on app notifications observed between
 * onCreate and onDestroy.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.ApplicationLike;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.ActivityController;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AchievementMode;
import com.welritor.rhealth.doctor.mode.AchievementModel;
import com.welritor.rhealth.doctor.mode.ViewPositionManager;
import com.welritor.rhealth.doctor.ui.activity.AddPatientActivity;
import com.welritor.rhealth.doctor.ui.activity.AppointmentActivity;
import com.welritor.rhealth.doctor.ui.activity.CreateNewPatientActivity;
import com.welritor.rhealth.doctor.ui.activity.InputUserInfoActivity;
import com.welritor.rhealth.doctor.ui.activity.MyOrderActivity;
import com.welritor.rhealth.doctor.ui.activity.MyPatientActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientOrderActivity;
import com.welritor.rhealth.doctor.ui.activity.PrescriptionTemplateActivity;
import com.welritor.rhealth.doctor.ui.activity.PublishArticleActivity;
import com.welritor.rhealth.doctor.ui.cell.IconActionNewCell;
import com.welritor.rhealth.doctor.ui.cell.ImageTextWithBadgeCell;
import com.welritor.rhealth.doctor.ui.cell.MenuItemCell;
import com.welritor.rhealth.doctor.ui.cell.SectionRecyclerCell;
import com.welritor.rhealth.doctor.ui.cell.TextActionCell;
import com.welritor.rhealth.doctor.ui.cell.TitleValueCardCell;
import com.welritor.rhealth.doctor.ui.fragment.base.BaseFragment;
import com.welritor.rhealth.doctor.ui.service.RestartService;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Acts as its own notification observer, so order, patient and profile events raised elsewhere in
 * the app refresh this screen. The registrations in onCreate must stay paired with the removals in
 * onDestroy.
 */
public class HomeFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * VIEW_TYPE_NULL yields an empty placeholder View.
     */
    private static final int VIEW_TYPE_NULL = -1;
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_MENU = 1;
    private static final int VIEW_TYPE_OPERATION = 2;
    private static final int VIEW_TYPE_TOTAL = 4;
    private static final int VIEW_TYPE_ACHIEVEMENT = 5;
    private static final int VIEW_TYPE_DIVIDER = 3;
    /**
     * Row kinds recorded per position in positionManager; they choose both the view type and the
     * span width. A new row kind needs a case in getItemViewType and in MySpanSizeLookup, or it
     * falls to the defaults: an empty view at full width.
     */
    private static final int ROW_USER = 0;
    private static final int ROW_MENU = 1;
    private static final int ROW_USER_DIVIDER = 2;
    private static final int ROW_OPERATION_1 = 3;
    private static final int ROW_OPERATION_2 = 4;
    private static final int ROW_ACHIEVEMENT_TODAY = 5;
    private static final int ROW_ACHIEVEMENT_MONTH = 6;
    private static final int ROW_ACHIEVEMENT_DIVIDER = 7;
    /**
     * Adapter positions of individual rows, assigned by update(). Binding and clicks match on
     * these values, so every visible row needs a distinct number; the if-else chains test
     * user_position first, so position 0 always resolves to the header.
     */
    private int new_online_prescribing;
    private int new_photo_prescribing;
    private int user_position;
    private int userDivider_position;
    private int count_money_menu_position;
    private int drugChoosing_operation_position;
    private int photo_operation_position;
    private int record_operation_position;
    private int consultation_operation_position;
    private int myOrder_operation_position;
    private int order_total_menu_position;
    private int addPatient_operation_position;
    private int articles_operation_position;
    private int endDate_operation_position;
    /**
     * Number of rows, rebuilt by update() and returned by getItemCount; with the current layout it
     * ends at 12 (header 0, tiles 1–8, divider 9, today 10, month 11).
     */
    private int count;
    private int order_month_menu_position;
    private int order_today_menu_position;
    private int achievement_divider_position;
    private int today_achievement_position;
    private int month_achievement_position;
    private int new_prescription_template;
    private int new_add_patient;
    private int new_edit_announcement;
    private int new_return_list_of;
    private int new_track_record;
    private int new_invite_patients;

    private Context context;
    private MyAdapter adapter;
    /**
     * Starts as an empty model so the achievement rows can bind before the first statistics
     * response arrives; getAchievement replaces it on success.
     */
    private AchievementModel achievementModel = new AchievementModel();
    /**
     * Only read in onBindViewHolder, where the menu rows fill in counts, titles and notes just
     * when it is non-null.
     */
    private AchievementMode achievementMode;
    /**
     * Kept as a field so getAchievement's callback can stop the refresh spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Badge text computed by getOrderCount: null for no orders, the count itself up to 99,
     * otherwise "99+".
     */
    private String orderCountText;


    /**
     * Header figures shown as placeholders until getHomeConfig replaces them with the server's
     * prescription count, contact count and service phone.
     */
    private String rxnum = "..";
    private String patientNum = "..";
    private String servicePhone = "****";

    /**
     * Maps adapter positions to ROW_* kinds; cleared and refilled by update().
     */
    private ViewPositionManager positionManager = new ViewPositionManager();


    /**
     * Builds the view tree in code rather than from XML. The adapter must exist before update()
     * runs, because update() ends with adapter.notifyDataSetChanged(). The rows are laid out
     * before the adapter is attached, so the list sees the full count as soon as it is attached.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);

        RecyclerView listView = new RecyclerView(context);
        // Twelve columns let a row take the full width (12), a half (6) or a quarter (3);
        // MySpanSizeLookup chooses which for each position.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new MySpanSizeLookup());
        listView.setLayoutManager(layoutManager);

        adapter = new MyAdapter();
        update();
        listView.setAdapter(adapter);
        // Maps a tapped position to the screen it opens by comparing it against the position
        // fields in order. The first match wins, so a position equal to user_position opens
        // profile editing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = null;
                if (position == user_position) {
                    intent = new Intent(context, InputUserInfoActivity.class);
                } else if (position == order_today_menu_position) {
                    intent = new Intent(context, MyOrderActivity.class);
                    intent.putExtra("page", 2);
                    intent.putExtra("expandGroup", 0);
                } else if (position == order_month_menu_position) {
                    intent = new Intent(context, MyOrderActivity.class);
                    intent.putExtra("page", 1);
                    intent.putExtra("expandGroup", 1);
                } else if (position == count_money_menu_position) {
                    intent = new Intent(context, MyOrderActivity.class);
                    intent.putExtra("page", 1);
                    intent.putExtra("expandGroup", 2);
                } else if (position == order_total_menu_position) {
                    intent = new Intent(context, MyOrderActivity.class);
                    intent.putExtra("page", 2);
                } else if (position == drugChoosing_operation_position) {
                    // Both prescribing shortcuts open the patient list: order_type 1000 goes with
                    // ifSelect for online prescribing, and 1001 goes with ifPhoto for photo
                    // prescribing. The new_online_prescribing and new_photo_prescribing branches
                    // below send the same extras.
                    intent = new Intent(context, MyPatientActivity.class);
                    intent.putExtra("ifSelect", true);
                    intent.putExtra("order_type", 1000);
                } else if (position == photo_operation_position) {
                    intent = new Intent(context, MyPatientActivity.class);
                    intent.putExtra("ifPhoto", true);
                    intent.putExtra("order_type", 1001);
                } else if (position == consultation_operation_position) {
                    intent = new Intent(context, AppointmentActivity.class);
                } else if (position == myOrder_operation_position) {
                    intent = new Intent(context, MyOrderActivity.class);

                } else if (position == addPatient_operation_position) {
                    intent = new Intent(context, AddPatientActivity.class);
                } else if (position == articles_operation_position) {
                    intent = new Intent(context, PublishArticleActivity.class);
                } else if (position == record_operation_position) {
                    // PatientOrderActivity is one list screen whose title and ORDER_TYPE come from
                    // the extras: 100 with the tracking-records title (追踪记录), 101 with the
                    // follow-up list title (复诊列表).
                    intent = new Intent(context, PatientOrderActivity.class);
                    intent.putExtra("TITLE", "追踪记录");
                    intent.putExtra("ORDER_TYPE", 100);
                } else if (position == endDate_operation_position) {
                    intent = new Intent(context, PatientOrderActivity.class);
                    intent.putExtra("TITLE", "复诊列表");
                    intent.putExtra("ORDER_TYPE", 101);
                } else if (position == new_online_prescribing) {
                    intent = new Intent(context, MyPatientActivity.class);
                    intent.putExtra("ifSelect", true);
                    intent.putExtra("order_type", 1000);
                } else if (position == new_photo_prescribing) {
                    intent = new Intent(context, MyPatientActivity.class);
                    intent.putExtra("ifPhoto", true);
                    intent.putExtra("order_type", 1001);
                }else if (position == new_add_patient) {
                    // Opens patient creation with ifGetInfo, ifSelect and ifPhoto all false,
                    // unlike the prescribing shortcuts, which set ifSelect or ifPhoto to true.
                    intent = new Intent(getActivity(), CreateNewPatientActivity.class);
                    intent.putExtra("ifGetInfo", false);
                    intent.putExtra("ifSelect", false);
                    intent.putExtra("ifPhoto", false);

                } else if (position == new_return_list_of) {
                    intent = new Intent(context, PatientOrderActivity.class);
                    intent.putExtra("TITLE", "复诊列表");
                    intent.putExtra("ORDER_TYPE", 101);
                } else if (position == new_track_record) {
                    intent = new Intent(context, PatientOrderActivity.class);
                    intent.putExtra("TITLE", "追踪记录");
                    intent.putExtra("ORDER_TYPE", 100);
                } else if (position == new_invite_patients) {
                    intent = new Intent(context, AddPatientActivity.class);
                } else if (position == new_prescription_template) {
                    intent = new Intent(context, PrescriptionTemplateActivity.class);
                } else if (position == new_edit_announcement) {
                     // The announcement tile only shows a "coming soon" toast and leaves intent
                     // null, so no activity is started.
                     Toast.makeText(getContext(),"敬请期待",Toast.LENGTH_SHORT).show();
                } else {
                    intent = null;
                }
                // Positions with no match leave intent null, and the tap is ignored.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // The refresh layout wraps the list and fills the root; the -1, -1 passed to addView are
        // MATCH_PARENT for width and height.
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeResources(R.color.md_pink_400);
        refreshLayout.addView(listView, -1, -1);
        linearLayout.addView(refreshLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // Only the statistics are fetched here; the home-info request was already sent from
        // onCreate.
        getAchievement();

        // A pull reloads both data sources. getAchievement's callback turns the spinner off
        // whether it succeeded or failed; getHomeConfig does not touch the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAchievement();
                getHomeConfig();
            }
        });

        return linearLayout;
    }

    /**
     * Starts the home-info request and subscribes to user-info, order-submitted and patient-added
     * notifications; onDestroy undoes each registration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHomeConfig();
        AppNotification.getInstance().addObserver(this, AppNotification.UPDATE_USER_INFO);
        AppNotification.getInstance().addObserver(this, AppNotification.completeSubmitOrder);
        AppNotification.getInstance().addObserver(this, AppNotification.ON_PATIENTS_HAS_ADD);
    }

    /**
     * Removes the same three observers added in onCreate, so the notification center stops calling
     * back into this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.UPDATE_USER_INFO);
        AppNotification.getInstance().removeObserver(this, AppNotification.completeSubmitOrder);
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_PATIENTS_HAS_ADD);
    }

    /**
     * Requests an order count with an empty parameter map and no token, then turns the count into
     * badge text. On result "0000", a count of 0 or less gives null, 150 gives "99+" and 7 gives
     * "7", after which the list is redrawn. Failures and other result codes leave orderCountText
     * unchanged.
     */
    private void getOrderCount() {
        Map<String, Object> params = new HashMap<>();
        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Login", "loginByCheckCode", params);
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {

            @Override
            public void run(JsonNode response, Exception e) {
                if (e == null) {
                    // "0000" is the success code checked by the requests here; any other value is
                    // dropped without user feedback.
                    String result = response.get("result").asText();
                    if (TextUtils.equals("0000", result)) {
                        JsonNode data = response.get("data");
                        int count = data.get("count").asInt();
                        if (count <= 0) {
                            orderCountText = null;
                        } else if (count > 99) {
                            orderCountText = "99+";
                        } else {
                            orderCountText = String.valueOf(count);
                        }
                        adapter.notifyDataSetChanged();

                    }
                }

            }
        });
    }

    /**
     * Loads the doctor's order statistics through RequestManager. The spinner is stopped through
     * refreshLayout.post, which queues the change on the view's message queue. On success the
     * model is swapped and the list redrawn. On failure the old model stays, a toast asks the user
     * to pull down and retry, and the error message is logged.
     */
    private void getAchievement() {
        RequestManager.getDocOrderStatistic(requestGuid, new RequestManager.RequestDelegate<AchievementModel>() {
            @Override
            public void run(final AchievementModel response, RequestManager.RequestError error) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                if (error == null) {
                    achievementModel = response;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastCell.toast(context, "获取医生业绩发生异常,请下拉页面重新尝试");
                    Log.e("getAchievement", "获取医生业绩发生异常" + error.getMessage());
                }

            }
        });
    }

    /**
     * Rebuilds the row layout from scratch: it clears positionManager, then hands out positions
     * with count++ so each row gets the next index in display order. Reordering these blocks
     * reorders the screen. The eight tiles share ROW_OPERATION_2, which spans 3 of 12 columns, so
     * they form two rows of four at positions 1–4 and 5–8.
     */
    private void update() {
        count = 0;
        positionManager.clear();

        // count++ returns the old value, so the header gets 0 and count becomes 1.
        user_position = count++;
        positionManager.put(ROW_USER, user_position);

        new_online_prescribing = count++;
        positionManager.put(ROW_OPERATION_2, new_online_prescribing);

        new_photo_prescribing = count++;
        positionManager.put(ROW_OPERATION_2, new_photo_prescribing);

        new_prescription_template = count++;
        positionManager.put(ROW_OPERATION_2, new_prescription_template);

        new_add_patient = count++;
        positionManager.put(ROW_OPERATION_2, new_add_patient);

        new_edit_announcement = count++;
        positionManager.put(ROW_OPERATION_2, new_edit_announcement);

        new_return_list_of = count++;
        positionManager.put(ROW_OPERATION_2, new_return_list_of);

        new_track_record = count++;
        positionManager.put(ROW_OPERATION_2, new_track_record);

        new_invite_patients = count++;
        positionManager.put(ROW_OPERATION_2, new_invite_patients);

        // A full-width divider and the two performance sections follow the tiles, leaving count at
        // 12.
        achievement_divider_position = count++;
        positionManager.put(ROW_ACHIEVEMENT_DIVIDER, achievement_divider_position);

        today_achievement_position = count++;
        positionManager.put(ROW_ACHIEVEMENT_TODAY, today_achievement_position);

        month_achievement_position = count++;
        positionManager.put(ROW_ACHIEVEMENT_MONTH, month_achievement_position);

        adapter.notifyDataSetChanged();
    }

    /**
     * A profile change only needs a rebind, because the header reads the avatar from
     * UserController while binding. A submitted order changes both the statistics and the counts,
     * so both requests rerun. A new patient only affects the home-info counts.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.UPDATE_USER_INFO) {
            adapter.notifyDataSetChanged();
        } else if (id == AppNotification.completeSubmitOrder) {
            getAchievement();
            getHomeConfig();
        } else if (id == AppNotification.ON_PATIENTS_HAS_ADD) {
            getHomeConfig();
        }
    }

    /**
     * Starts RestartService with the application object as its context, then asks
     * ActivityController to close the app's activities.
     */
    private void restartApp() {
        context.startService(new Intent(ApplicationLike.loader.getApplication(), RestartService.class));
        ActivityController.getInstance().exit();
    }


    /**
     * Renders rows by position: creation picks a cell class from the view type, and binding fills
     * the cell by matching the position against the fragment's position fields. It also receives
     * the header cell's icon, prescription and patient clicks through
     * IconActionNewCell.OnViewClickListener.
     */
    private class MyAdapter extends RecyclerView.Adapter<Holder> implements com.welritor.rhealth.doctor.ui.cell.IconActionNewCell.OnViewClickListener {

        /**
         * Set from onCreateView; taps are dropped while it is null.
         */
        private OnItemClickListener onItemClickListener = null;

        /**
         * Looks up the row kind for the position and translates it to a view type. Within the menu
         * kind, only order_total_menu_position gets VIEW_TYPE_TOTAL, which creates a
         * TextActionCell instead of a MenuItemCell. Unknown kinds return VIEW_TYPE_NULL.
         */
        @Override
        public int getItemViewType(int position) {
            int row = positionManager.getRow(position);
            int viewType;
            switch (row) {
                case ROW_USER:
                    viewType = VIEW_TYPE_USER;
                    break;
                case ROW_ACHIEVEMENT_DIVIDER:
                case ROW_USER_DIVIDER:
                    viewType = VIEW_TYPE_DIVIDER;
                    break;
                case ROW_MENU:
                    if (position == order_total_menu_position) {
                        viewType = VIEW_TYPE_TOTAL;
                    } else {
                        viewType = VIEW_TYPE_MENU;
                    }
                    break;
                case ROW_OPERATION_1:
                case ROW_OPERATION_2:
                    viewType = VIEW_TYPE_OPERATION;
                    break;
                case ROW_ACHIEVEMENT_TODAY:
                case ROW_ACHIEVEMENT_MONTH:
                    viewType = VIEW_TYPE_ACHIEVEMENT;
                    break;
                default:
                    viewType = VIEW_TYPE_NULL;

            }
            return viewType;
        }

        /**
         * Every cell is created with full-width, wrap-content grid params, and the grid then
         * narrows it to its span. Menu and total cells get 8dp of top and bottom padding.
         */
        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
            View view;
            switch (viewType) {
                case VIEW_TYPE_USER:
                    view = new IconActionNewCell(context);
                    break;
                case VIEW_TYPE_OPERATION: {
                    view = new ImageTextWithBadgeCell(context);
                    break;
                }
                case VIEW_TYPE_MENU: {
                    view = new MenuItemCell(context);
                    view.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
                    break;
                }
                case VIEW_TYPE_TOTAL:{
                    view = new TextActionCell(context);
                    view.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
                    break;
                }
                case VIEW_TYPE_DIVIDER: {
                    view = new SectionDividerCell(context);
                    break;
                }
                case VIEW_TYPE_ACHIEVEMENT: {
                    view = new SectionRecyclerCell(context);
                    break;
                }
                // Unknown types get an empty View, so the list still has a holder to show.
                default: {
                    view = new View(context);
                }
            }
            view.setLayoutParams(layoutParams);
            return new Holder(view);
        }

        /**
         * Holders are recycled between rows, so the background and clickability are reset on every
         * bind before the row-specific setup. Dividers become flat grey and unclickable; every
         * other row gets the white selector.
         */
        @Override
        public void onBindViewHolder(final Holder holder, int position) {

            final View convertView = holder.itemView;
            if (convertView instanceof SectionDividerCell) {
                convertView.setClickable(false);
                convertView.setBackgroundColor(0xfff0f0f0);
            } else {
                convertView.setClickable(true);
                convertView.setBackgroundResource(R.drawable.list_selector_white);
            }
            // Registers this adapter for the header's sub-clicks, then shows the stored user's
            // avatar alongside the prescription and patient counts from getHomeConfig.
            if (position == user_position) {
                com.welritor.rhealth.doctor.ui.cell.IconActionNewCell userCell = (com.welritor.rhealth.doctor.ui.cell.IconActionNewCell) convertView;
                userCell.setListener(this);
                userCell.setIcon(UserController.getInstance().loadUser().getAvatar());
                userCell.setValue(rxnum,patientNum);
            } else if (position == order_today_menu_position) {
                MenuItemCell menuItemCell = (MenuItemCell) convertView;
                menuItemCell.setNeedDivider(true);
                // While achievementMode is null, the cell's count, title and note are left as they
                // were.
                if (achievementMode != null) {
                    menuItemCell.setCount(achievementMode.today.value);
                    menuItemCell.setTitle(achievementMode.today.key);
                    menuItemCell.setNote(achievementMode.today.note);
                }
            } else if (position == order_month_menu_position) {
                MenuItemCell menuItemCell = (MenuItemCell) convertView;
                menuItemCell.setNeedDivider(true);
                if (achievementMode != null) {
                    menuItemCell.setCount(achievementMode.month.value);
                    menuItemCell.setTitle(achievementMode.month.key);
                    menuItemCell.setNote(achievementMode.month.note);
                }
            } else if (position == count_money_menu_position) {
                MenuItemCell menuItemCell = (MenuItemCell) convertView;
                menuItemCell.setNeedDivider(true);
                if (achievementMode != null) {
                    // The third menu row shows the lastMonth entry rather than today or month.
                    menuItemCell.setCount(achievementMode.lastMonth.value);
                    menuItemCell.setTitle(achievementMode.lastMonth.key);
                    menuItemCell.setNote(achievementMode.lastMonth.note);
                }
            } else if (position == order_total_menu_position) {
                TextActionCell textActionCell = (TextActionCell) convertView;
                textActionCell.setText("全部");
                textActionCell.setIcon(getResources().getDrawable(R.drawable.ic_order_notice));
            } else if (position == userDivider_position) {
            } else if (position == drugChoosing_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_choose_drug);
                imageTextWithBadgeCell.setTextView("在线开方", 16, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == photo_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_take_photo);
                imageTextWithBadgeCell.setTextView("拍照开方", 16, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == consultation_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_appointment_consultation, 0xFF039BE5);
                imageTextWithBadgeCell.setTextView("预约信息", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false, false);
            } else if (position == myOrder_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_my_order, 0xFF039BE5);
                imageTextWithBadgeCell.setTextView("我的处方", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false, false);
            } else if (position == addPatient_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_add_patient, 0xFF039BE5);
                imageTextWithBadgeCell.setTextView("添加患者", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false, false);
            } else if (position == articles_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_supervisor_account_white_48dp, 0xFF969696);
                imageTextWithBadgeCell.setTextView("发布文章", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == record_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_appointment_consultation, 0xFF039BE5);
                imageTextWithBadgeCell.setTextView("追踪记录", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false, false);
            } else if (position == endDate_operation_position) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.ic_supervisor_account_white_48dp, 0xFF039BE5);
                imageTextWithBadgeCell.setTextView("复诊列表", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_online_prescribing) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.drug_choose_online);
                imageTextWithBadgeCell.setTextView("在线开方", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_photo_prescribing) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.drug_choose_photo);
                imageTextWithBadgeCell.setTextView("拍照开方", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_prescription_template) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.drug_template);
                imageTextWithBadgeCell.setTextView("药方模板", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_add_patient) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.add_patient);
                imageTextWithBadgeCell.setTextView("添加患者", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_edit_announcement) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.edit_notice);
                imageTextWithBadgeCell.setTextView("编辑公告", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_return_list_of) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.return_visit);
                imageTextWithBadgeCell.setTextView("复诊列表", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_track_record) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.trace_record);
                imageTextWithBadgeCell.setTextView("追踪记录", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == new_invite_patients) {
                ImageTextWithBadgeCell imageTextWithBadgeCell = (ImageTextWithBadgeCell) convertView;
                imageTextWithBadgeCell.setImageView(R.drawable.invitation_patient);
                imageTextWithBadgeCell.setTextView("邀请患者", 14, 0xff212121);
                imageTextWithBadgeCell.setNeedDivider(false, false);
            } else if (position == today_achievement_position) {
                convertView.setBackgroundColor(Color.WHITE);
                SectionRecyclerCell sectionRecyclerCell = (SectionRecyclerCell) convertView;
                sectionRecyclerCell.setTitle("今日业绩");
                sectionRecyclerCell.bindData(achievementModel.today);
                sectionRecyclerCell.setOnItemClickListener(new SectionRecyclerCell.OnItemClickListener() {
                    @Override
                    public void onClick(TitleValueCardCell view, int position) {
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        // Cards map in pairs to the same page: 0 and 3 to page 3, 1 and 4 to page
                        // 2, 2 and 5 to page 1, each with expandGroup 0 for today. Any other card
                        // index starts MyOrderActivity with no extras.
                        switch (position) {
                            case 0:
                            case 3:
                                intent.putExtra("page", 3);
                                intent.putExtra("expandGroup", 0);
                                break;
                            case 1:
                            case 4:
                                intent.putExtra("page", 2);
                                intent.putExtra("expandGroup", 0);
                                break;
                            case 2:
                            case 5:
                                intent.putExtra("page", 1);
                                intent.putExtra("expandGroup", 0);
                                break;
                        }
                        startActivity(intent);
                    }
                });
            } else if (position == month_achievement_position) {
                convertView.setBackgroundColor(Color.WHITE);
                SectionRecyclerCell sectionRecyclerCell = (SectionRecyclerCell) convertView;
                sectionRecyclerCell.setTitle("本月业绩");
                sectionRecyclerCell.bindData(achievementModel.month);
                sectionRecyclerCell.setOnItemClickListener(new SectionRecyclerCell.OnItemClickListener() {
                    @Override
                    public void onClick(TitleValueCardCell view, int position) {
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        // Uses the same pairing as today's cards but with expandGroup 1. For
                        // example, tapping card 4 opens page 2 with group 1.
                        switch (position) {
                            case 0:
                            case 3:
                                intent.putExtra("page", 3);
                                intent.putExtra("expandGroup", 1);
                                break;
                            case 1:
                            case 4:
                                intent.putExtra("page", 2);
                                intent.putExtra("expandGroup", 1);
                                break;
                            case 2:
                            case 5:
                                intent.putExtra("page", 1);
                                intent.putExtra("expandGroup", 1);
                                break;
                        }
                        startActivity(intent);
                    }
                });
            }

            // Each bind subscribes clickNoDouble on the row. The position is read from the holder
            // when the tap happens, so it reflects where the row sits at that moment rather than
            // where it was bound.
            RxViewAction.clickNoDouble(convertView).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(convertView, holder.getAdapterPosition());
                    }
                }
            });

        }

        /**
         * count is set by update(), so the item count matches the positions that update() handed
         * out.
         */
        @Override
        public int getItemCount() {
            return count;
        }

        public void setOnItemClickListener(OnItemClickListener onClickListener) {
            this.onItemClickListener = onClickListener;
        }

        /**
         * The three header callbacks open profile editing, the order list with no extras, and the
         * patient list with no selection flags.
         */
        @Override
        public void onIconViewClick() {
            Intent intent = new Intent(context, InputUserInfoActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPrescriptionViewClick() {
            Intent intent = new Intent(context, MyOrderActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPatientsViewClick() {
            Intent intent = new Intent(context, MyPatientActivity.class);
            startActivity(intent);
        }


    }

    /**
     * Adds nothing to ViewHolder; the per-row state lives in the cell views themselves.
     */
    private class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Reports the tapped view and its adapter position; the fragment's implementation decides the
     * target screen.
     */
    private interface OnItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * Gives each row kind its width out of 12 columns: 12 is full width, 6 puts two side by side,
     * and 3 puts four in a row. Unknown kinds take the full width.
     */
    private class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            int spanSize;
            switch (positionManager.getRow(position)) {
                case ROW_USER:
                case ROW_USER_DIVIDER:
                case ROW_ACHIEVEMENT_TODAY:
                case ROW_ACHIEVEMENT_MONTH:
                case ROW_ACHIEVEMENT_DIVIDER: {
                    spanSize = 12;
                    break;
                }
                case ROW_MENU: {
                    spanSize = 3;
                    break;
                }
                case ROW_OPERATION_1: {
                    spanSize = 6;
                    break;
                }
                case ROW_OPERATION_2: {
                    spanSize = 3;
                    break;
                }
                default:
                    spanSize = 12;
            }
            return spanSize;
        }
    }


    /**
     * Fetches home-page info with the user's token. On result "0000" it replaces the header counts
     * and the service phone with the data's ordercount, contactcount and servicephone as text. It
     * then broadcasts the phone through ON_SERVICEPHONE_HAS_GETED and redraws the list. Errors and
     * other result codes keep the previous values, so the placeholders stay until a call succeeds.
     */
    public void getHomeConfig() {
        Map<String, Object> params = new HashMap<>();
        String uri = "getHomePageInfo";
        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Other", uri, params);
        xProtocol.withToken(UserConfig.getInstance().createToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {

            @Override
            public void run(JsonNode response, Exception e) {
                if (e == null) {
                    String result = response.get("result").asText();
                    if (TextUtils.equals("0000", result)) {
                        JsonNode data = response.get("data");
                        rxnum = data.get("ordercount").asText();
                        patientNum = data.get("contactcount").asText();
                        servicePhone = data.get("servicephone").asText();
                        // The phone travels as the notification argument, so receivers need not
                        // read it from this fragment.
                        AppNotification.getInstance().postNotificationName(AppNotification.ON_SERVICEPHONE_HAS_GETED,servicePhone);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }


}
