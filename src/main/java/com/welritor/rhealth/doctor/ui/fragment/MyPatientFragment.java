/*
 * Builds the patient home list: two fixed entry rows (patient groups and my patients), a divider,
 * a section header, and then either the recently contacted patients or one empty-state row. update
 * assigns each fixed row a position and sets the total count. ContactAdapter reads those shared
 * row fields to choose view types and to map positions to contacts. Contacts are loaded from
 * DataManager on an IO thread and bound on the main thread. An ON_REFRESH_MESSAGE notification
 * also triggers update.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.mode.ConversationMode;
import com.welritor.rhealth.doctor.ui.activity.GroupActivity;
import com.welritor.rhealth.doctor.ui.activity.MyPatientActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientInfoActivity;
import com.welritor.rhealth.doctor.ui.cell.EmptyCell;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.library.ui.cell.IconTextActionCell;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyPatientFragment extends Fragment implements NotificationCenter.NotificationCenterDelegate {
    private Context context;

    /**
     * The view types must stay within 0..getViewTypeCount()-1. These five values fill that range
     * exactly.
     */
    private static final int VIEW_TYPE_ICONTEXT = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_DIVIDER = 2;
    private static final int VIEW_TYPE_CONTACT = 3;
    private static final int VIEW_TYPE_EMPTY = 4;

    private ListView listView;
    private ContactAdapter adapter;

    /**
     * Number of rows before the first contact. getItem subtracts it to get a contact index.
     */
    private int headCount;
    /**
     * Total row count returned by getCount. It is rebuilt on every update.
     */
    private int count;

    /**
     * Row positions set by update. -1 means the row is absent, and such a value never equals a
     * real position.
     */
    private int row_group;
    private int row_patient;
    private int row_divider;
    private int row_section;
    private int row_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        LinearLayout rootLinearlayout = new LinearLayout(getContext());
        rootLinearlayout.setOrientation(LinearLayout.VERTICAL);
        rootLinearlayout.setBackgroundColor(0xfff0f0f0);

        listView = new ListView(context);
        listView.setDivider(null);
        adapter = new ContactAdapter();
        // update(null) runs before setAdapter, so the adapter starts with the four fixed rows plus
        // the empty row, five in all, until the contacts load.
        update(null);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(0xffffffff);

        rootLinearlayout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The two fixed rows open their screens directly. Only contact rows look up an
                // item. Divider, section and empty rows are disabled in isEnabled, so they never
                // reach this listener.
                if (position == row_group) {
                    Intent intent = new Intent(context, GroupActivity.class);
                    startActivity(intent);
                } else if (position == row_patient) {
                    Intent intent = new Intent(context, MyPatientActivity.class);
                    startActivity(intent);
                } else if (adapter.getItemViewType(position) == VIEW_TYPE_CONTACT) {

                    ContactEntity item = adapter.getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(context, PatientInfoActivity.class);
                        intent.putExtra("contact", item);
                        startActivity(intent);
                    }
                }

            }
        });

        // Loads contacts off the main thread and passes them to update, which rebuilds the rows.
        RxObservable
                .just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, List<ContactEntity>>() {
                    @Override
                    public List<ContactEntity> call(Object o) {
                        return DataManager.getAllContacts();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactEntity>>() {
                    @Override
                    public void call(List<ContactEntity> contacts) {
                        update(contacts);
                    }
                });

        return rootLinearlayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate, before onCreateView, so a notification can arrive
        // while the adapter is still null. update handles that case.
        AppNotification.getInstance().addObserver(this, AppNotification.ON_REFRESH_MESSAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppNotification.getInstance().removeObserver(this, AppNotification.ON_REFRESH_MESSAGE);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.ON_REFRESH_MESSAGE) {
            // The conversation list is expected in args[1]. Calls with fewer than two arguments
            // are ignored.
            if (args == null || args.length < 2) {
                return;
            }
            List<ConversationMode> datas = (List<ConversationMode>) args[1];

            List<ContactEntity> contacts = new ArrayList<>();
            for (ConversationMode item : datas) {
            }
            update(contacts);
        }
    }

    /**
     * Lays out the rows in a fixed order: group at 0, patient at 1, divider at 2, section at 3.
     * With 3 contacts, count becomes 7 and positions 4 to 6 show contacts 0 to 2. With no
     * contacts, row_empty is 4 and count is 5.
     */
    private void update(List<ContactEntity> data) {

        if (adapter == null) {
            adapter = new ContactAdapter();
        }

        count = 0;

        // Every row index is reset first, so an empty row from a previous update cannot stay
        // matched once contacts exist.
        row_group = -1;
        row_patient = -1;
        row_divider = -1;
        row_section = -1;
        row_empty = -1;

        row_group = count++;
        row_patient = count++;
        row_divider = count++;
        row_section = count++;

        headCount = count;

        // bindData replaces the adapter's contacts and returns how many there are. This decides
        // between contact rows and the single empty row.
        int recentCount = adapter.bindData(data);
        if (recentCount > 0) {
            count += recentCount;
        } else {
            row_empty = count++;
        }

        adapter.notifyDataSetChanged();
    }

    private class ContactAdapter extends BaseAdapter {

        private List<ContactEntity> contacts;

        public ContactAdapter() {
            this.contacts = new ArrayList<>();
        }

        /**
         * A null argument just clears the list and returns 0.
         */
        private int bindData(List<ContactEntity> contactEntities) {
            this.contacts.clear();
            if (contactEntities != null) {
                this.contacts.addAll(contactEntities);
            }
            return this.contacts.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling these rows blocks both highlighting and item clicks on them. The empty row
            // is reached only through its action button.
            if (position == row_divider || position == row_section || position == row_empty) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public ContactEntity getItem(int position) {
            // Returns null for the fixed rows and for any position past the contact list, so
            // callers must check for null.
            if ((position >= headCount) && ((position - headCount) < contacts.size())) {
                return contacts.get(position - headCount);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int viewType = getItemViewType(position);

            // A recycled convertView comes from the same view type, so the casts below match the
            // cell created here.
            if (convertView == null) {
                if (viewType == VIEW_TYPE_ICONTEXT) {
                    convertView = new IconTextActionCell(context);
                } else if (viewType == VIEW_TYPE_DIVIDER) {
                    convertView = new SectionDividerCell(context);
                } else if (viewType == VIEW_TYPE_SECTION) {
                    convertView = new GroupSectionCell(context);
                } else if (viewType == VIEW_TYPE_EMPTY) {
                    convertView = new EmptyCell(context);
                } else {
                    convertView = new PatientItemCell(context);
                }
            }

            if (viewType == VIEW_TYPE_ICONTEXT) {
                IconTextActionCell iconTextActionCell = (IconTextActionCell) convertView;
                iconTextActionCell.setNeedDivider(true);
                if (position == row_group) {
                    iconTextActionCell.setTitle("患者分组");
                    iconTextActionCell.setIcon(R.drawable.patient_group);
                } else if (position == row_patient) {
                    iconTextActionCell.setTitle("我的患者");
                    iconTextActionCell.setIcon(R.drawable.my_patient);
                }
            } else if (viewType == VIEW_TYPE_DIVIDER) {
                SectionDividerCell dividerCell = (SectionDividerCell) convertView;
                dividerCell.setBackgroundColor(0xfff0f0f0);
            } else if (viewType == VIEW_TYPE_SECTION) {
                GroupSectionCell groupSectionCell = (GroupSectionCell) convertView;
                groupSectionCell.setNeedDivider(true);
                groupSectionCell.setName("最近联系的患者");
            } else if (viewType == VIEW_TYPE_EMPTY) {
                EmptyCell emptyCell = (EmptyCell) convertView;
                emptyCell.setActionBtn("查看我的患者");
                emptyCell.setIcon(R.drawable.empty);
                // The empty row's button opens MyPatientActivity, the same screen as the "my
                // patients" row.
                emptyCell.setOnActionClickListener(new EmptyCell.OnActionClickListener() {
                    @Override
                    public void onActionClick() {
                        Intent intent = new Intent(context, MyPatientActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                PatientItemCell patientItemCell = (PatientItemCell) convertView;
                patientItemCell.needGroupBtn(false);
                // Contact rows fill in the name and phone. The group button is always hidden in
                // this list.
                ContactEntity contact = getItem(position);
                if (contact != null) {
                    patientItemCell.setName(contact.getName());
                    patientItemCell.setInfo(contact.getPhone());
                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position not claimed by a fixed row is treated as a contact row.
            if (position == row_group || position == row_patient) {
                return VIEW_TYPE_ICONTEXT;
            } else if (position == row_divider) {
                return VIEW_TYPE_DIVIDER;
            } else if (position == row_section) {
                return VIEW_TYPE_SECTION;
            } else if (position == row_empty) {
                return VIEW_TYPE_EMPTY;
            } else {
                return VIEW_TYPE_CONTACT;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }
    }
}
