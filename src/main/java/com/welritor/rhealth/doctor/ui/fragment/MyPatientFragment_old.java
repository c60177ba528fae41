/*
 * Shows one contact group as a list: a search box, an add-group bar, then the group's child
 * groups, a divider, the current group itself, its contacts and a footer that counts them. The
 * group comes from the host activity's GROUP_ID extra, or from the root group when that extra is
 * empty. Database reads and writes run on the Rx io scheduler, and their results are applied on
 * the main thread. getGroups feeds ContactAdapter through the shared groups and contacts fields.
 * Tapping a child group opens ContactGroupActivity, and a contact's group button opens a dialog
 * that edits its remark name and can move it to another group, using the lazily loaded allGroups.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.ContactGroupMode;
import com.welritor.rhealth.doctor.ui.activity.ContactGroupActivity;
import com.welritor.rhealth.doctor.ui.cell.AddPatientGroupCell;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.cell.RemarkAndGroupCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyPatientFragment_old extends Fragment {

    /**
     * Intent extra key for the group to show; it is read from the host activity's intent here and
     * put on the intent that opens ContactGroupActivity.
     */
    public static final String GROUP_ID = "GROUP_ID";

    /**
     * Row types returned by getItemViewType; VIEW_TYPE_COUNT is the footer row's type, not a
     * count, so getViewTypeCount must return 5 for all five values to stay valid in ListView
     * recycling.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CONTACT = 1;
    private static final int VIEW_TYPE_CURRENT_GROUP = 2;
    private static final int VIEW_TYPE_DIVIDER = 3;
    private static final int VIEW_TYPE_COUNT = 4;

    private Context context;
    private SearchCell searchCell;
    private ListView listView;

    /**
     * Every contact group, loaded on first use by updateGroups or refreshed after a new group is
     * added; the remark dialog lists it, so it must be non-null before showRemarkDialog runs.
     */
    private List<ContactGroupEntity> allGroups;
    /**
     * ID of the group on screen; when the intent has none, getGroups replaces it with the root
     * group's ID, and new groups and moved contacts are compared against it.
     */
    private String currentGroupID;

    /**
     * Written on the io thread by getGroups and read on the main thread when it binds the adapter.
     */
    private List<ContactGroupEntity> groups;
    private List<ContactEntity> contacts;
    private ContactAdapter adapter;

    /**
     * Content of the remark dialog opened last, kept so changeRemarkAndGroup can read the edited
     * name and the chosen group when OK is pressed.
     */
    private RemarkAndGroupCell remarkAndGroupCell = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();

        // Null or empty when the activity starts without the extra; getGroups then falls back to
        // the root group.
        currentGroupID = getActivity().getIntent().getStringExtra(GROUP_ID);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        searchCell = new SearchCell(context);
        searchCell.setHint("患者");
        layout.addView(searchCell, LayoutHelper.createLinear(-1, -2));

        final AddPatientGroupCell cell = new AddPatientGroupCell(context);
        layout.addView(cell, LayoutHelper.createLinear(-1, -2));

        SectionDividerCell sectionDivider = new SectionDividerCell(context);
        sectionDivider.setBackgroundColor(0xfff0f0f0);
        layout.addView(sectionDivider, LayoutHelper.createLinear(-1, -2));

        listView = new ListView(context);
        listView.setDivider(null);
        adapter = new ContactAdapter();
        // Loading is asynchronous, so the adapter can still be attached after this call; rows
        // appear once bindData runs on the main thread.
        getGroups();

        listView.setAdapter(adapter);

        layout.addView(listView, LayoutHelper.createLinear(-1, -1));

        cell.setOnAddBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddGroupAlert();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only child-group rows open a new screen; taps on the current group, divider,
                // contact and footer rows are ignored here.
                if (adapter.getItemViewType(position) == VIEW_TYPE_GROUP) {
                    Intent intent = new Intent(context, ContactGroupActivity.class);
                    intent.putExtra(GROUP_ID, ((ContactGroupEntity) adapter.getItem(position)).getGroupID());
                    startActivity(intent);
                }
            }
        });

        return layout;
    }

    /**
     * Loads the current group's children and contacts off the main thread, then hands both lists
     * to the adapter.
     */
    private void getGroups() {
        RxObservable.just(null).observeOn(Schedulers.io()).doOnNext(
                new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        if (TextUtils.isEmpty(currentGroupID)) {
                            // Resolving the root ID here on the io thread also fixes
                            // currentGroupID for later use, such as creating new groups and
                            // checking contact moves.
                            currentGroupID = DataManager.getRootContactGroup().getGroupID();
                        }
                        groups = DataManager.getGroupsByParentID(currentGroupID);
                        // The current group is appended after its children so it follows them in
                        // the group list; when the child list is null it is not added, and
                        // bindData gets no groups.
                        if (groups != null) {
                            ContactGroupEntity currentGroup = DataManager.getGroupByID(currentGroupID);
                            if (currentGroup != null) {
                                groups.add(currentGroup);
                            }
                        }
                        contacts = DataManager.getContactsByGroupID(currentGroupID);
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        adapter.bindData(groups, contacts);
                    }
                }
        );
    }

    private void syncData() {

        RequestManager.getContactGroup(getActivity(),
                new RequestManager.RequestDelegate<List<ContactGroupEntity>>() {
                    @Override
                    public void run(List<ContactGroupEntity> contactGroups, RequestManager.RequestError requestError) {

                    }
                }
        );
    }

    /**
     * Adapts ContactGroupMode to ListView: the first groupSize() positions hold group entries and
     * the divider, contacts come next, and one extra footer row sits at position size().
     */
    private class ContactAdapter extends BaseAdapter {

        ContactGroupMode groupMode = new ContactGroupMode();

        /**
         * Rebuilds the model from scratch; null lists are skipped rather than passed to the model.
         */
        private void bindData(List<ContactGroupEntity> groups, List<ContactEntity> contacts) {
            groupMode.clear();
            if (groups != null) {
                groupMode.putGroups(groups);
            }
            if (contacts != null) {
                groupMode.putContacts(contacts);
            }
            groupMode.setGroupDivider(true);
            notifyDataSetChanged();
        }

        /**
         * Adds one group without reloading, turns the group divider back on and redraws.
         */
        private void addGroup(ContactGroupEntity group) {
            groupMode.putGroup(group);
            groupMode.setGroupDivider(true);
            notifyDataSetChanged();
        }

        /**
         * Drops a contact that moved to another group, so it leaves this list at once.
         */
        private void removeContact(String contactID) {
            groupMode.removeContact(contactID);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with groupSize() 4 and size() 7: positions 0 and 1 are child groups, 2 is
            // the divider, 3 is the current group, 4 to 6 are contacts and 7 is the footer, which
            // matches getCount() of 8.
            if (position < groupMode.groupSize() - 2) {
                return VIEW_TYPE_GROUP;
            } else if (position == groupMode.groupSize() - 1) {
                return VIEW_TYPE_CURRENT_GROUP;
            } else if (position == groupMode.groupSize() - 2) {
                return VIEW_TYPE_DIVIDER;
            } else if (position == groupMode.size()) {
                return VIEW_TYPE_COUNT;
            } else {
                return VIEW_TYPE_CONTACT;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getCount() {
            // One more than the model, so the footer row with the contact count fits after the
            // last contact.
            return groupMode.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return groupMode.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // ListView only recycles a view into a row of the same type, so the view made here
            // always matches the casts below.
            if (convertView == null) {
                if (type == VIEW_TYPE_GROUP || type == VIEW_TYPE_CURRENT_GROUP) {
                    convertView = new GroupSectionCell(context);
                } else if (type == VIEW_TYPE_DIVIDER) {
                    convertView = new SectionDividerCell(context);
                } else if (type == VIEW_TYPE_COUNT) {
                    convertView = new TextView(context);
                } else {
                    convertView = new PatientItemCell(context);
                }
            }

            if (type == VIEW_TYPE_GROUP || type == VIEW_TYPE_CURRENT_GROUP) {
                GroupSectionCell groupSectionCell = (GroupSectionCell) convertView;
                groupSectionCell.setNeedDivider(true);
                ContactGroupEntity entity = (ContactGroupEntity) getItem(position);
                groupSectionCell.setName(entity.getGroupName());
                // Only child-group rows get the pressed-state selector, because only they react to
                // taps.
                if (type == VIEW_TYPE_GROUP) {
                    convertView.setBackgroundResource(R.drawable.list_selector);
                }
            } else if (type == VIEW_TYPE_DIVIDER) {
                SectionDividerCell sectionDividerCell = (SectionDividerCell) convertView;
                sectionDividerCell.setBackgroundColor(0xfff0f0f0);
            } else if (type == VIEW_TYPE_COUNT) {
                TextView count = (TextView) convertView;
                count.setText("当前分组共" + groupMode.contactSize() + "位患者");
                count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                count.setGravity(Gravity.CENTER);
                count.setBackgroundColor(0xfff0f0f0);
                count.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            } else {
                PatientItemCell patientCell = (PatientItemCell) convertView;
                final ContactEntity entity = (ContactEntity) getItem(position);
                patientCell.setName(entity.getNoteName());
                patientCell.setInfo(entity.getPhone());
                patientCell.setBackgroundResource(R.drawable.list_selector);
                // Set again on every bind so a recycled cell acts on the contact it shows now, not
                // the one it was first made for.
                patientCell.setOnGroupBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the full group list is not loaded yet, it is fetched on the io
                        // thread first and the dialog opens on the main thread afterwards.
                        if (allGroups == null) {
                            updateGroups().observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            showRemarkDialog(entity);
                                        }
                                    }
                            );
                        } else {
                            showRemarkDialog(entity);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Opens a name prompt; an empty name shows a toast and leaves the dialog open, and any other
     * name is saved on the io thread as a new child of the current group and shown once stored.
     */
    public void showAddGroupAlert() {
        final InputAlertCell inputAlertCell = new InputAlertCell(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(inputAlertCell).create();
        dialog.show();
        inputAlertCell.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = inputAlertCell.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    Toast.makeText(context, "请输入分组名称！", Toast.LENGTH_SHORT).show();
                } else {
                    RxObservable.just(groupName).observeOn(Schedulers.io()).map(
                            new Func1<String, ContactGroupEntity>() {
                                @Override
                                public ContactGroupEntity call(String groupName) {
                                    // One timestamp serves as both created and updated time, so a
                                    // new group starts with equal values.
                                    long current = System.currentTimeMillis();
                                    ContactGroupEntity entity = new ContactGroupEntity.Builder()
                                            .withAutoID().withAutoOrgGuid().withAutoCreaterID()
                                            .buildGroupName(groupName).buildParentId(currentGroupID)
                                            .buildCreated(current).buildUpdated(current).buildStatus(1).build();
                                    DataManager.insertOrReplaceContactGroup(entity);

                                    // Refreshing allGroups here lets the remark dialog list the
                                    // new group without another load.
                                    allGroups = DataManager.getAllContactGroups();
                                    return entity;
                                }
                            }
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new Action1<ContactGroupEntity>() {
                                @Override
                                public void call(ContactGroupEntity entity) {
                                    adapter.addGroup(entity);
                                    // Scrolls to the top, where the group rows sit, before the
                                    // dialog closes.
                                    listView.setSelection(0);
                                    dialog.dismiss();
                                }
                            }
                    );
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
     * A fresh cell per dialog, stored in a field because the OK handler reads its values later.
     */
    private void showRemarkDialog(final ContactEntity entity) {
        remarkAndGroupCell = new RemarkAndGroupCell(context);
        // Must run before setGroupData so the current group comes first in the list the cell
        // receives.
        filterGroups();

        remarkAndGroupCell.setGroupData(allGroups);
        remarkAndGroupCell.setRemarkName(entity.getNoteName());

        new AlertDialog.Builder(context).setView(remarkAndGroupCell)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Hides the keyboard from both the dialog and the search box, however the
                        // dialog closes.
                        AndroidUtilities.hideKeyboard(remarkAndGroupCell);
                        AndroidUtilities.hideKeyboard(searchCell);
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeRemarkAndGroup(entity);
                    }
                }).create().show();
    }

    /**
     * Applies the dialog's edits: a changed remark name is saved, and choosing a different group
     * moves the contact out of this list.
     */
    private void changeRemarkAndGroup(ContactEntity entity) {
        String remarkName = remarkAndGroupCell.getRemarkName();
        // TextUtils.equals also treats two null names as equal, so nothing is saved when the name
        // is unchanged.
        if (!TextUtils.equals(remarkName, entity.getNoteName())) {
            entity.setNoteName(remarkName);
            DataManager.insertOrReplaceContact(entity);
        }

        ContactGroupEntity group = remarkAndGroupCell.getSelectedGroup();
        // When both edits happen, the contact is saved twice, and the second save carries the new
        // group as well as the new name.
        if (!group.getGroupID().equals(currentGroupID)) {
            entity.setGroupID(group.getGroupID());
            DataManager.insertOrReplaceContact(entity);
            adapter.removeContact(entity.getContactID());
        } else {
            // Same group: the row stays, and the redraw shows the note name if it was renamed.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Nothing is read until something subscribes; the caller adds the main-thread step and
     * subscribes.
     */
    private Observable<Object> updateGroups() {
        return RxObservable.just(null).observeOn(Schedulers.io()).doOnNext(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        allGroups = DataManager.getAllContactGroups();
                    }
                });
    }

    // Moves the current group to the front of the list
    private void filterGroups() {
        // Removing inside the for-each works only because the method returns right after, before
        // the iterator is used again; with no match the list stays as it was.
        for (ContactGroupEntity group : allGroups) {
            if (group.getGroupID().equals(currentGroupID)) {
                allGroups.remove(group);
                allGroups.add(0, group);
                return;
            }
        }
    }
}
