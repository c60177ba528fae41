/*
 * Shows the doctor's saved order drafts, fetched from the server, in an expandable list grouped by
 * DraftGroupMode, with a search box that filters them by patient name. requestDraft runs when the
 * view is created and again whenever a completeSubmitOrder notification arrives. Each successful
 * response replaces two lists. drafts is what the list shows, and drafts_search holds cloned
 * copies that the search filter works on. Tapping a draft opens OrderOnlineActivity for the
 * draft's contact. An optional "expandGroup" intent extra picks a group to open and scroll to
 * after each load.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.DraftEntity;
import com.welritor.rhealth.doctor.helper.SearchFilterHelper;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.mode.DraftGroupMode;
import com.welritor.rhealth.doctor.ui.activity.OrderOnlineActivity;
import com.welritor.rhealth.doctor.ui.cell.ListSectionCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.fragment.base.BaseFragment;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.cell.IconTextInfoCell;
import com.welritor.rhealth.library.ui.cell.ProgressToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDraftFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private Context context;
    private MyAdapter adapter;
    private ExpandableListView listView;
    /**
     * Full list from the last successful response. It is null until the first response arrives,
     * and it is what the list shows whenever the search text is empty.
     */
    private List<DraftEntity> drafts;
    /**
     * Cloned copies of drafts, built at the same moment, so that filtering works on separate
     * objects from the ones in drafts.
     */
    private List<DraftEntity> drafts_search;
    /**
     * Group index read from the host activity's intent. -1 means no group is opened automatically.
     */
    private int expandGroup;
    /**
     * Formats draft update times to minute precision in the device's default time zone. The format
     * is shared by all child rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        // For example, an extra of 2 makes every successful load expand group 2. Without the
        // extra, the default -1 disables this.
        expandGroup = getActivity().getIntent().getIntExtra("expandGroup", -1);

        LinearLayout rootLinearlayout = new LinearLayout(getContext());
        rootLinearlayout.setOrientation(LinearLayout.VERTICAL);
        rootLinearlayout.setBackgroundColor(0xfff0f0f0);

        SearchCell searchCell = new SearchCell(context);
        searchCell.setHint("输入患者姓名");
        rootLinearlayout.addView(searchCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView = new ExpandableListView(context);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setBackgroundColor(0xffffffff);
        // Removing the built-in indicator leaves ListSectionCell's own up/down arrow as the only
        // expand marker.
        listView.setGroupIndicator(null);

        rootLinearlayout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Returning false lets ExpandableListView do its default expand/collapse on a header tap.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The draft's contact id is resolved through DataManager. If no contact is found,
                // the tap does nothing, but it is still reported as handled.
                DraftEntity draftEntity = adapter.getChild(groupPosition, childPosition);
                ContactEntity contact = DataManager.getContactByID(draftEntity.getContactId());
                if (contact != null) {
                    Intent intent = new Intent(getActivity(), OrderOnlineActivity.class);
                    intent.putExtra("contact", contact);
                    startActivity(intent);
                }

                return true;
            }
        });

        // Each text change rebinds the adapter, which regroups the data and refreshes the list.
        searchCell.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                // A non-empty key filters the cloned list. Clearing the box shows the full drafts
                // list again, so the search never narrows drafts itself.
                if (!TextUtils.isEmpty(key)) {

                    List<DraftEntity> filterDrafts = SearchFilterHelper.filterDrafts(drafts_search, key);

                    adapter.bindData(filterDrafts);
                } else {
                    adapter.bindData(drafts);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        requestDraft();

        return rootLinearlayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here, in onCreate, means a submitted order refreshes the drafts even while
        // this fragment's view is not showing. The matching removal is in onDestroy.
        AppNotification.getInstance().addObserver(this, AppNotification.completeSubmitOrder);
    }

    @Override
    public void onDestroy() {
        AppNotification.getInstance().removeObserver(this, AppNotification.completeSubmitOrder);

        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.completeSubmitOrder) {
            requestDraft();
        }
    }

    private void requestDraft() {
        // The progress toast is cancelled first thing in the callback, whatever the outcome.
        ProgressToast.show(context);

        Map<String, Object> params = new HashMap<>();
        // LastTime is sent as a string built from DataManager's stored draft update value.
        params.put("LastTime", DataManager.getDraftUpdated() + "");

        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getShopCartDraft", params);
        xProtocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {

                ProgressToast.cancel();
                // Only a response with no error and result "0000" changes the data. Errors and
                // other result codes leave the current list untouched, with no message.
                if (error == null) {
                    String result = response.get("result").asText();
                    if (TextUtils.equals(result, "0000")) {
                        JsonNode data = response.get("data");
                        if (data != null) {
                            // Each element of the data array becomes one DraftEntity, in the
                            // server's order.
                            int length = data.size();
                            List<DraftEntity> drafts = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                drafts.add(new DraftEntity(data.get(i)));
                            }
                            MyDraftFragment.this.drafts = drafts;
                            MyDraftFragment.this.drafts_search = cloneDrafts(MyDraftFragment.this.drafts);

                            // The full list is bound, so any search text typed before the response
                            // is no longer applied until the text changes again.
                            adapter.bindData(MyDraftFragment.this.drafts);

                            // The group is expanded and scrolled to after every successful load,
                            // including reloads triggered by the notification.
                            if (expandGroup != -1) {
                                listView.expandGroup(expandGroup);
                                listView.smoothScrollToPosition(expandGroup);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Builds a new list of clones of each draft. A draft whose clone throws
     * CloneNotSupportedException is left out, so the result can be shorter than the source.
     */
    private List<DraftEntity> cloneDrafts(List<DraftEntity> sourceDrafts) {
        List<DraftEntity> drafts = new ArrayList<>();
        for (DraftEntity draft : sourceDrafts) {
            try {
                DraftEntity item = (DraftEntity) draft.clone();
                drafts.add(item);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return drafts;
    }

    /**
     * The adapter holds no list of its own. Group count, titles and children all come from
     * DraftGroupMode, which is rebuilt on each bindData call.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        private DraftGroupMode orderGroupMode;

        public MyAdapter() {
            orderGroupMode = new DraftGroupMode();

        }

        public void bindData(List<DraftEntity> data) {
            orderGroupMode.bindDate(data);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return orderGroupMode.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return orderGroupMode.getChildrenCount(groupPosition);
        }

        @Override
        public String getGroup(int groupPosition) {
            return orderGroupMode.getGroup(groupPosition);
        }

        public CharSequence getGroupTitle(int groupPosition) {
            return orderGroupMode.getGroupTitle(groupPosition);
        }

        @Override
        public DraftEntity getChild(int groupPosition, int childPosition) {
            return orderGroupMode.getChild(groupPosition, childPosition);
        }

        /**
         * Ids are plain positions, which matches hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = new ListSectionCell(context);
            }
            ((ListSectionCell) convertView).setData(getGroupTitle(groupPosition), getChildrenCount(groupPosition));
            ((ListSectionCell) convertView).setIndicator(isExpanded ? R.drawable.ic_keyboard_arrow_up_white_24dp : R.drawable.ic_keyboard_arrow_down_white_24dp);
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new IconTextInfoCell(context);
            }
            IconTextInfoCell colIconTextActionCell = (IconTextInfoCell) convertView;
            DraftEntity draftEntity = getChild(groupPosition, childPosition);
            CharSequence name = draftEntity.getNameSS();
            // The title uses getNameSS when it is non-empty, and otherwise falls back to the plain
            // contact name.
            colIconTextActionCell.setTitle(TextUtils.isEmpty(name) ? draftEntity.getContactName() : name);

            // update time is in seconds
            String time = dateFormat.format(draftEntity.getDraftUpdateTime() * 1000L);
            // The long literal in the multiplication keeps the result long. For example,
            // 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds without int overflow
            // before formatting.
            colIconTextActionCell.setInfo(time);
            colIconTextActionCell.setIcon(R.drawable.ic_my_order, getResources().getColor(R.color.text_primary));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
