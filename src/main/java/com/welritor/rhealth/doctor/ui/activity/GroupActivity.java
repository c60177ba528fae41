/*
 * Shows the doctor's contact groups in a swipe list headed by a synthetic "全部" row, and adds,
 * renames and deletes groups through server requests. update() reads groups from DataManager on an
 * IO thread, moves the empty-ID group to the top and binds the list to MyAdapter on the main
 * thread. Delete and rename save the changed entity locally and call update() again, while
 * creation only appends the server result to the adapter. Tapping a row opens MyPatientActivity,
 * and its OK result finishes this screen too. With ifGetInfo the tip, add button, swipe and
 * long-press handlers are left out.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupActivity extends BaseActionBarActivity {

    /**
     * Extra key under which the tapped group is handed to MyPatientActivity as a Parcelable.
     */
    public static final String GROUP = "GROUP";
    private MyAdapter adapter;
    /**
     * Read once from the launching intent; when true, editing controls are hidden or never
     * installed, and the flag is forwarded to MyPatientActivity.
     */
    private boolean ifGetInfo;
    /**
     * Request code for MyPatientActivity, checked in onActivityResult.
     */
    public static final int REQUEST_FINISH = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the patient screen opened from here reports RESULT_OK, this screen closes as well,
        // so both leave the back stack together.
        if (requestCode == REQUEST_FINISH && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden on entry; text is only typed in the dialogs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        ifGetInfo = intent.getBooleanExtra("ifGetInfo", false);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);

        setContentView(container, actionBar);

        container.addView(actionBar);

        container.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("患者分组");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // -1 closes the screen and 101 opens the same add dialog as the bottom button.
                if (id == -1) {
                    finish();
                } else if (id == 101) {
                    showAddGroupAlert();
                }
            }
        });

        TextView alert = new TextView(this);
        alert.setText("长按重命名分组，左滑删除分组");
        alert.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        alert.setTextColor(getResources().getColor(R.color.body_text_2));
        alert.setBackgroundColor(getResources().getColor(R.color.md_yellow_50));
        alert.setVisibility(ifGetInfo ? View.GONE : View.VISIBLE);
        alert.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        container.addView(alert, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        adapter = new MyAdapter();

        SwipeMenuListView listView = new SwipeMenuListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Weight 1 lets the list take all height left between the tip and the add button.
        container.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));

        ActionCell addGroupButton = new ActionCell(this);
        addGroupButton.setValue("添加分组");
        addGroupButton.setPrimaryAction();
        addGroupButton.setVisibility(ifGetInfo ? View.GONE : View.VISIBLE);
        container.addView(addGroupButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // clickNoDouble filters repeated taps so one press does not open two dialogs.
        RxViewAction.clickNoDouble(addGroupButton)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object v) {
                        showAddGroupAlert();
                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "全部" row, for which getItem returns null, so MyPatientActivity
                // then receives a null group; any other position maps to groups[position - 1].
                ContactGroupEntity group = adapter.getItem(position);

                Intent intent = new Intent(GroupActivity.this, MyPatientActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(GROUP, group);
                intent.putExtras(bundle);
                intent.putExtra("ifGetInfo", ifGetInfo);
                startActivityForResult(intent, REQUEST_FINISH);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.md_red_300);
                // set item width
                deleteItem.setWidth(AndroidUtilities.dp(64));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        if (!ifGetInfo) {
            // Swipe delete and long-press rename are wired up only outside ifGetInfo mode.
            listView.setMenuCreator(creator);
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Rows 0 and 1 are protected: 0 is the synthetic "全部" row and 1 is the first
                    // stored group, which update() fills with the empty-ID group when one exists.
                    // With groups [A, B, C] the rows are 全部, A, B, C and only B and C can be
                    // deleted.
                    if (position < 2) {
                        needShowAlert(getString(R.string.app_name), "您不能删除默认分组!");
                    } else {
                        final ContactGroupEntity groupEntity = adapter.getItem(position);
                        // The status is set to 0 on the in-memory entity before the request, but
                        // it is written to DataManager only after the server confirms the delete.
                        groupEntity.setStatus(0);

                        RequestManager.deleteGroup(GroupActivity.this, groupEntity.getGroupID(), new RequestManager.RequestDelegate<ContactGroupEntity>() {
                            @Override
                            public void run(ContactGroupEntity result, RequestManager.RequestError error) {
                                if (error == null) {
                                    DataManager.insertOrReplaceContactGroup(groupEntity);
                                    update();
                                    Toast.makeText(GroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                                    // Reloads all contacts from the server after the delete, with
                                    // no delegate to report the outcome.
                                    RequestManager.getAllContacts(GroupActivity.this, null);
                                }
                            }
                        });
                    }
                    return false;
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position < 2) {
                        needShowAlert(getString(R.string.app_name), "您不能重命名默认分组!");
                    } else {
                        ContactGroupEntity group = adapter.getItem(position);

                        showRenameAlert(group);
                    }
                    // Returning true consumes the long press so the normal item click does not
                    // also fire.
                    return true;
                }
            });
        }
        update();
    }

    /**
     * Reloads groups from local storage: the query runs on Schedulers.io() and binding happens on
     * the main thread, where the adapter and its views must be touched. Errors are only logged and
     * leave the current list as it is.
     */
    private void update() {
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, List<ContactGroupEntity>>() {
                    @Override
                    public List<ContactGroupEntity> call(Object o) {
                        List<ContactGroupEntity> groups = DataManager.getAllContactGroups();
                        // Moves the first group whose ID is the empty string to index 0, so it
                        // appears directly under "全部" and falls under the position < 2 protection.
                        // The loop breaks right after changing the list, so iteration does not
                        // continue over it.
                        for (ContactGroupEntity group : groups) {
                            if (group.getGroupID().equals("")) {
                                groups.remove(group);
                                groups.add(0, group);
                                break;
                            }
                        }
                        return groups;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactGroupEntity>>() {
                    @Override
                    public void call(List<ContactGroupEntity> contactGroupEntities) {
                        // bindData replaces the adapter's contents with this list.
                        adapter.bindData(contactGroupEntities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // getMessage() can return null, so it is passed through String.valueOf
                        // before logging.
                        Log.e("getAllContactGroups", String.valueOf(throwable.getMessage()), throwable);
                    }
                });
    }

    /**
     * Opens an input dialog for a new group name; an empty name only shows a toast and keeps the
     * dialog open.
     */
    public void showAddGroupAlert() {
        final InputAlertCell inputAlertCell = new InputAlertCell(this);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inputAlertCell)
                .create();
        dialog.show();
        inputAlertCell.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = inputAlertCell.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(GroupActivity.this, "请输入分组名称！", Toast.LENGTH_SHORT).show();
                } else {
                    needShowProgress("正在创建分组...");
                    RequestManager.createContactGroup(GroupActivity.this, name, new RequestManager.RequestDelegate<ContactGroupEntity>() {
                        @Override
                        public void run(ContactGroupEntity result, RequestManager.RequestError error) {
                            if (error == null) {
                                // The created group is appended to the end of the adapter list
                                // only; it is not written to DataManager here, so its place after
                                // a later update() depends on what the local store holds.
                                adapter.addGroup(result);
                                dialog.dismiss();
                                Toast.makeText(GroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupActivity.this, "创建分组发生异常", Toast.LENGTH_SHORT).show();
                            }
                            // Progress is hidden on both success and failure; on failure the
                            // dialog stays open for another try.
                            needHideProgress();
                        }
                    });
                }
            }
        });
        inputAlertCell.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The server call uses the group's ID, and the entity itself is changed only after the request
     * succeeds.
     */
    public void showRenameAlert(final ContactGroupEntity groupEntity) {
        final InputAlertCell inputAlertCell = new InputAlertCell(this);
        inputAlertCell.setValue("重命名分组", "请输入新的分组名称", "请输入新的分组名称");
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(inputAlertCell)
                .create();
        dialog.show();
        inputAlertCell.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = inputAlertCell.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(GroupActivity.this, "请输入分组名称！", Toast.LENGTH_SHORT).show();
                } else {
                    needShowProgress("正在修改分组名称...");
                    RequestManager.renameGroup(GroupActivity.this, groupEntity.getGroupID(), name, new RequestManager.RequestDelegate<ContactGroupEntity>() {
                        @Override
                        public void run(ContactGroupEntity result, RequestManager.RequestError error) {
                            if (error == null) {
                                // The same entity object the adapter holds gets the new name, is
                                // saved locally, and update() then reloads the list from storage.
                                // On error only the progress is hidden and the dialog stays open.
                                groupEntity.setGroupName(name);
                                DataManager.insertOrReplaceContactGroup(groupEntity);
                                dialog.dismiss();
                                Toast.makeText(GroupActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                update();
                            }
                            needHideProgress();
                        }
                    });
                }
            }
        });
        inputAlertCell.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adapter with one extra leading "全部" row ahead of the stored groups; groups is owned here and
     * only replaced through bindData or extended through addGroup.
     */
    private class MyAdapter extends BaseAdapter {

        private List<ContactGroupEntity> groups;

        public MyAdapter() {
            groups = new ArrayList<>();
        }

        /**
         * Copies into the existing list rather than keeping the caller's reference; null input
         * leaves the adapter with just the "全部" row.
         */
        public void bindData(List<ContactGroupEntity> data) {
            this.groups.clear();
            if (data != null) {
                groups.addAll(data);
            }
            notifyDataSetChanged();
        }

        public void addGroup(ContactGroupEntity groupEntity) {
            groups.add(groupEntity);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The +1 is the "全部" row, so an empty group list still yields one row.
            return groups.size() + 1;
        }

        @Override
        public ContactGroupEntity getItem(int position) {
            // Shifts by one to skip the "全部" row, e.g. position 3 returns groups.get(2).
            return position < 1 ? null : groups.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every row is a GroupSectionCell, so a recycled view can be cast directly; all cell
            // settings are reapplied on each call because a recycled cell may carry another row's
            // state.
            if (convertView == null) {
                convertView = new GroupSectionCell(GroupActivity.this);
            }
            GroupSectionCell cell = (GroupSectionCell) convertView;
            cell.needAction(true);
            cell.setNeedDivider(true);
            cell.setBackgroundResource(R.drawable.list_selector_white);
            if (position < 1) {
                cell.setName("全部");
            } else {
                cell.setName(getItem(position).getGroupName());
            }
            return convertView;
        }
    }

    /**
     * Informational dialog whose single "确定" button only closes it.
     */
    private void needShowAlert(String title, String text) {
        new AlertDialog.Builder(this).setTitle(title).
                setMessage(text).setNegativeButton("确定", null).show();
    }

}
