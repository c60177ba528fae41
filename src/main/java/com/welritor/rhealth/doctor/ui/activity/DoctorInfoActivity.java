/*
 * Shows the profile returned by UserController as a read-only list. onCreate builds an action bar
 * and a RecyclerView, update assigns each row its index, and MyAdapter maps those indices to cell
 * types and fills the cells from one UserMode. The row fields are shared between update and every
 * adapter method, so a new row must be numbered in update and handled in both getItemViewType and
 * onBindViewHolder.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.adapter.RecyclerViewAdapter;
import com.welritor.rhealth.doctor.ui.cell.IconActionCell;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

public class DoctorInfoActivity extends BaseActionBarActivity {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; every row
     * past the first three positions gets VIEW_TYPE_INFO.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    private static final int VIEW_TYPE_TITLE = 2;
    private static final int VIEW_TYPE_INFO = 3;

    private MyAdapter adapter;

    /**
     * Row positions, filled by update in display order; the names do not match what is bound, e.g.
     * row_phone carries the job and row_group the phone number, as onBindViewHolder shows.
     */
    private int row_user;
    private int row_divider;
    private int row_title;
    private int row_remark;
    private int row_phone;
    private int row_sex;
    private int row_group;

    /**
     * Total row count, set by update and returned as the adapter's item count; zero until update
     * runs.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The keyboard starts hidden and, when shown, the window pans rather than resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(contentView, actionBar);
        contentView.addView(actionBar);
        contentView.setBackgroundColor(0xFFF0F0F0);

        actionBar.setTitle("我的信息");

        // Only item id -1 is acted on, and it closes the activity; other ids reach only the
        // default handler.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });

        RecyclerView list = new RecyclerView(this);
        list.setBackgroundColor(0xFFFFFFFF);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        // The adapter must exist before update runs, because update ends by calling
        // notifyDataSetChanged on it.
        adapter = new MyAdapter();
        update();
        list.setAdapter(adapter);
        contentView.addView(list, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    /**
     * Numbers the rows in display order: user 0, divider 1, title 2, phone 3, sex 4, remark 5,
     * group 6, leaving count at 7. Reordering these lines reorders the list, since every adapter
     * method compares positions with these fields.
     */
    private void update() {
        count = 0;
        row_user = count++;
        row_divider = count++;
        row_title = count++;
        row_phone = count++;
        row_sex = count++;
        row_remark = count++;
        row_group = count++;
        adapter.notifyDataSetChanged();

    }

    private class MyAdapter extends RecyclerViewAdapter {

        /**
         * Loaded once when the adapter is built; binding reads only this field and never reloads
         * it.
         */
        private UserMode userMode;

        public MyAdapter() {
            userMode = UserController.getInstance().loadUser();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 get their own types; positions 3 to 6 fall through to
            // VIEW_TYPE_INFO.
            if (position == row_user) {
                return VIEW_TYPE_USER;
            } else if (position == row_divider) {
                return VIEW_TYPE_DIVIDER;
            } else if (position == row_title) {
                return VIEW_TYPE_TITLE;
            }
            // type_info cell 之后不会有其他view了
            return VIEW_TYPE_INFO;
        }

        @Override
        public com.welritor.rhealth.library.ui.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;
            // The default branch is not reached through getItemViewType, which returns only the
            // four known types.
            switch (viewType) {
                case VIEW_TYPE_USER:
                    // 用户基本信息
                    v = new IconActionCell(DoctorInfoActivity.this);
                    break;
                case VIEW_TYPE_DIVIDER:
                    // 分割线
                    v = new SectionDividerCell(DoctorInfoActivity.this);
                    v.setBackgroundColor(0xFFF0F0F0);
                    break;
                case VIEW_TYPE_TITLE:
                    v = new HeaderCell(DoctorInfoActivity.this);
                    break;
                case VIEW_TYPE_INFO:
                    v = new TextSettingsCell(DoctorInfoActivity.this);
                    break;
                default:
                    v = new TextSettingsCell(DoctorInfoActivity.this);
                    break;
            }
            // Full width, with height taken from the cell's own content.
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new com.welritor.rhealth.library.ui.Holder(v);
        }

        @Override
        public void onBindViewHolder(com.welritor.rhealth.library.ui.Holder holder, int position) {
            View cellView = holder.itemView;
            // Each branch casts to the cell class that onCreateViewHolder made for that row's view
            // type; the divider row has no branch and stays as created. Example: position 0 shows
            // the avatar, then "name job" on one line and "work place department" on the other.
            if (position == row_user) {
                IconActionCell iconActionCell = (IconActionCell) cellView;
                // The user row uses IconActionCell with its action view removed.
                iconActionCell.setActionViewVisibility(View.GONE);
                iconActionCell.setIcon(userMode.getAvatar());
                iconActionCell.setValue(userMode.getName() + " " + userMode.getJob(), userMode.getWorkPlace() + " " + userMode.getSubject());
            } else if (position == row_title) {
                HeaderCell headerCell = (HeaderCell) cellView;
                headerCell.setText("个人信息");
            } else if (position == row_remark) {
                TextSettingsCell settingsCell = (TextSettingsCell) cellView;
                settingsCell.setTextAndValue("工作单位", userMode.getWorkPlace(), true);
            } else if (position == row_phone) {
                TextSettingsCell settingsCell = (TextSettingsCell) cellView;
                settingsCell.setTextAndValue("职位", userMode.getJob(), true);
            } else if (position == row_sex) {
                TextSettingsCell settingsCell = (TextSettingsCell) cellView;
                settingsCell.setTextAndValue("科室", userMode.getSubject(), true);
            } else if (position == row_group) {
                TextSettingsCell settingsCell = (TextSettingsCell) cellView;
                settingsCell.setTextAndValue("手机号", userMode.getPhone(), true);

            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
