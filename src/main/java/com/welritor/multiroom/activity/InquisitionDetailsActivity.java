/*
 * Shows one appointment, fetched by the GUID passed in the intent, and lets the user accept it.
 * initData sends an "Other"/"syncAppointmentInfo" request, and a "0000" result is parsed into a
 * user-info item, a condition item and the patient's IM ID. The two group objects hold those
 * items, and updated rebuilds the list from them in a fixed order. The bottom button stays hidden
 * until data arrives; it then opens RTCRoomActivity with the appointment GUID and the patient IM
 * ID.
 */
package com.welritor.multiroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.multiroom.BaseRoom;
import com.welritor.multiroom.R;
import com.welritor.multiroom.RTCOpenHelper;
import com.welritor.multiroom.cell.InquisitionItemCell;
import com.welritor.multiroom.multitype.model.ConditionItem;
import com.welritor.multiroom.multitype.model.DividerItem;
import com.welritor.multiroom.multitype.model.UserInfoItem;
import com.welritor.multiroom.multitype.provider.ConditionProvider;
import com.welritor.multiroom.multitype.provider.DividerProvider;
import com.welritor.multiroom.multitype.provider.UserInfoProvider;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.functions.Action1;

public class InquisitionDetailsActivity extends BaseActionBarActivity {

    private InquisitionItemCell cell;
    private SwipeRefreshLayout mRefreshView;
    private TextView bottomBtnView;
    private RecyclerView listView;
    private MultiTypeAdapter listAdapter;
    private final Items items = new Items();

    /**
     * Intent extra key the caller must set to the appointment GUID sent as the request's "GUID"
     * parameter.
     */
    public static final String INQUISITION_DETAILS_ID = "inquisition_details_id";
    private String guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(this, "请求参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        guid = intent.getStringExtra(INQUISITION_DETAILS_ID);
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer rootLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        rootLayout.addView(actionBar, LayoutHelper.createLinear(-1, -2));
        rootLayout.setBackgroundColor(0xfff0f0f0);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("预约详情");

        // The frame stacks the bottom button over the refreshable list, pinned to the bottom by
        // Gravity.BOTTOM.
        FrameLayout view=new FrameLayout(this);
        rootLayout.addView(view,LayoutHelper.createLinear(-1,-1));

        mRefreshView = new SwipeRefreshLayout(this);
        mRefreshView.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        view.addView(mRefreshView,LayoutHelper.createFrame(-1,-2.0f));

        listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshView.addView(listView,LayoutHelper.createFrame(-2,-2.0f));

        bottomBtnView=new TextView(this);
        // Hidden until updated runs, so it cannot be tapped before patient is set by a successful
        // response.
        bottomBtnView.setVisibility(View.GONE);
        bottomBtnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bottomBtnView.setTextColor(0xffffffff);
        bottomBtnView.setBackgroundColor(0xffff0000);
        bottomBtnView.setGravity(Gravity.CENTER);
        bottomBtnView.setMinHeight(AndroidUtilities.dp(36));
        view.addView(bottomBtnView, LayoutHelper.createFrame(-1,-2,
                Gravity.BOTTOM,32,8,32,16));

        setContentView(rootLayout, actionBar);
        listAdapter = new MultiTypeAdapter(items);
        createTypePool(listAdapter);
        listView.setAdapter(listAdapter);



        // Both groups must exist before refresh, because the response handler binds data into
        // them.
        userInfoGroup=new UserInfoGroup();
        conditionGroup=new ConditionGroup();

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });
        refresh();
    }

    private UserInfoGroup userInfoGroup;
    private ConditionGroup conditionGroup;

    /**
     * Both the first load and each pull-to-refresh go through initData.
     */
    private void refresh() {
        initData();
    }
    private void createTypePool(MultiTypeAdapter adapter) {
        adapter.register(UserInfoItem.class, new UserInfoProvider());
        adapter.register(ConditionItem.class, new ConditionProvider());
        adapter.register(DividerItem.class, new DividerProvider());
    }


    private void changeRefresh(boolean refresh) {
        mRefreshView.setRefreshing(refresh);
    }

    private void initData() {
        Map<String, Object> params=new HashMap<>();
        params.put("GUID", guid);
        // The spinner starts here, and each response branch stops it, whether the request
        // succeeded or failed.
        changeRefresh(true);
        XProtocol request = BaseRoom.createProtocol("Other", "syncAppointmentInfo",  params);
        XConnectionManager.getInstance().sendXRequest(classGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    changeRefresh(false);
                    String result = response.get("result").asText();
                    // "0000" is the success code; any other result shows the server's msg text and
                    // leaves the list unchanged.
                    if (TextUtils.equals(result, "0000")) {
                        JsonNode node = response.get("data");
                        onRequestAppointInfo(node);
                    } else {
                        String msg = response.get("msg").asText();
                        Toast.makeText(InquisitionDetailsActivity.this, "获取问诊详情失败,原因："+msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    changeRefresh(false);
                    // Transport failures show the exception message instead of a server message.
                    Toast.makeText(InquisitionDetailsActivity.this, "获取问诊详情失败,原因："+error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This click subscription is set up on every initData call, not only once in onCreate.
        RxViewAction.clickNoDouble(bottomBtnView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // 接诊: 打开该预约的视频问诊房间
                Bundle options = new Bundle();
                options.putString(RTCOpenHelper.KEY_APPOINT_GUID, guid);
                // patient holds the USERIMID from the last successful response.
                options.putString(RTCOpenHelper.KEY_APPOINT_IMID, patient);
                RTCOpenHelper.OpenRTCActivity(InquisitionDetailsActivity.this, options);
            }
        });
    }

    private void onRequestAppointInfo(JsonNode node) {
        // Each field is read as text, and the user item groups the image, name and creation date
        // in that order.
        String image=node.get("USERIMG").asText();
        String name=node.get("USERNAME").asText();
        String date=node.get("CREATEDATE").asText();
        UserInfoItem item=new UserInfoItem(image,name,date);
        userInfoGroup.bindData(item);
        String content=node.get("CONTENT").asText();
        ConditionItem conditionItem=new ConditionItem(content);
        conditionGroup.bindData(conditionItem);
        // Stored for the bottom button, which passes it as the appointment IM ID.
        patient=node.get("USERIMID").asText();
        updated();
    }

    private String patient;
    private void updated() {
        // Order in the list is user info first, then a divider and the condition; a group whose
        // item is null adds nothing.
        items.clear();
        userInfoGroup.updateItems(items);
        conditionGroup.updateItems(items);
        // The button text and visibility are set here, so they appear only after the first
        // successful response.
        bottomBtnView.setText("接诊");
        bottomBtnView.setVisibility(View.VISIBLE);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the latest user-info item between responses; each bindData replaces the earlier one.
     */
    class UserInfoGroup{
        private UserInfoItem userInfoItem;

        public void bindData(UserInfoItem item){
            this.userInfoItem=null;
            this.userInfoItem=item;
        }

        public void updateItems(Items items){
            if(userInfoItem!=null){
                items.add(userInfoItem);
            }
        }

        public void clear(){
            if(userInfoItem!=null){
                userInfoItem=null;
            }
        }
    }
    /**
     * Holds the latest condition item; updateItems turns it into two rows.
     */
    class ConditionGroup{
        private ConditionItem conditionItem;

        public void bindData(ConditionItem item){
            this.conditionItem=null;
            this.conditionItem=item;
        }

        public void updateItems(Items items){
            if(conditionItem!=null){
                // The divider is added only together with a condition, which keeps it from sitting
                // alone after the user row.
                items.add(new DividerItem());
                items.add(conditionItem);
            }
        }

        public void clear(){
            if(conditionItem!=null){
                conditionItem=null;
            }
        }
    }
}
