/*
 * Lists the doctor's patients, either every contact or only those of the group passed in the
 * intent, and doubles as a patient picker when any of three boolean intent flags is set. update()
 * reads contacts from DataManager on an io thread, keeps the full list plus a cloned copy for
 * searching, applies the current search text and binds the result to the adapter on the main
 * thread. Pull-to-refresh asks the server for contacts changed since the last stored time, writes
 * them locally and calls update(); an ADD_PATIENT notification also calls update(). A row's group
 * button loads the groups if not yet cached, then opens a dialog whose confirm button sends the
 * remark and group change and, on success, saves the contact locally and reloads.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.helper.SearchFilterHelper;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.cell.RemarkAndGroupCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself with AppNotification in onCreate and unregisters in onDestroy, so
 * didReceivedNotification only runs while the activity is alive.
 */
public class MyPatientActivity extends BaseActionBarActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Both view types must stay below getViewTypeCount, which returns 2, for the ListView to
     * recycle rows correctly.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_PATIENT = 1;

    /**
     * Null means all contacts are shown; it also picks the title and the empty-list text.
     */
    private ContactGroupEntity currentGroup;
    /**
     * Full list from the latest load; it is bound as is whenever the search text is empty.
     */
    private List<ContactEntity> contacts;
    /**
     * Clones of contacts, used as the input for every search so each keystroke filters the whole
     * list rather than the previous result.
     */
    private List<ContactEntity> contacts_clone;
    /**
     * Stays null until a group button is first tapped; showRemarkDialog reorders it in place.
     */
    private List<ContactGroupEntity> allGroups;
    private String searchText;

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private MyAdapter adapter;
    /**
     * Generated once per activity and passed with each server request made here.
     */
    private int requestGuid;

    /**
     * If any of ifGetInfo, ifSelect or ifPhoto is true the screen works as a picker: the title
     * becomes "选择患者", the group button is hidden and the empty text is generic.
     */
    private boolean ifGetInfo;
    private boolean ifPhoto;
    private boolean ifSelect;
    private SearchCell searchCell;
    /**
     * Holds the dialog's content so changeRemarkAndGroup can read the remark and selected group
     * after confirm; replaced each time the dialog opens.
     */
    private RemarkAndGroupCell remarkAndGroupCell = null;

    private static final int REQUEST_CREATE_NEW = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CREATE_NEW: {
                // Only a successful creation posts ON_PATIENTS_HAS_ADD and closes this screen; a
                // cancelled creation leaves the list open unchanged.
                if (resultCode == RESULT_OK) {
                    //添加患者成功
                    AppNotification.getInstance().postNotificationName(AppNotification.ON_PATIENTS_HAS_ADD);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不顶起主界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        // Must stay paired with the removeObserver call in onDestroy.
        AppNotification.getInstance().addObserver(this, AppNotification.ADD_PATIENT);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar bar = new ActionBar(this);
        setContentView(container, bar);
        container.addView(bar);
        container.setBackgroundColor(0xfff0f0f0);

        bar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Id -1 is the only item handled, and it closes the screen.
                if (id == -1) {
                    finish();
                }
            }
        });

        // Without a GROUP extra currentGroup is null and all contacts are loaded.
        currentGroup = getIntent().getParcelableExtra("GROUP");
        ifGetInfo = getIntent().getBooleanExtra("ifGetInfo", false);
        ifSelect = getIntent().getBooleanExtra("ifSelect", false);
        ifPhoto = getIntent().getBooleanExtra("ifPhoto", false);
        requestGuid = XConnectionManager.getInstance().generateClassGuid();

        searchCell = new SearchCell(this);
        searchCell.setHint("输入患者手机号");
        // Numeric input matches the hint, which asks for a phone number.
        searchCell.setInputType(InputType.TYPE_CLASS_NUMBER);
        container.addView(searchCell, -1, -2);

        boolean ifGetPatient = ifGetInfo || ifSelect || ifPhoto;
        if (ifGetPatient) {
            bar.setTitle("选择患者");
        } else {
            bar.setTitle(currentGroup == null ? "患者" : currentGroup.getGroupName());
        }

        listView = new ListView(this);
        listView.setDivider(null);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        swipeRefreshLayout = new SwipeRefreshLayout(this);
        // Weight 1 makes the list take the space between the search cell and the add button.
        container.addView(swipeRefreshLayout, LayoutHelper.createLinear(-1, -1, 1f));

        final ActionCell cell = new ActionCell(this);
        cell.setValue("添加患者");
        cell.setPrimaryAction();
        container.addView(cell, -1, -2);

        swipeRefreshLayout.addView(listView, -1, -1);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updatePatientList();
            }
        });

        // The three mode flags are forwarded so the creation screen runs in the same mode.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(MyPatientActivity.this, CreateNewPatientActivity.class);
                intent.putExtra("ifGetInfo", ifGetInfo);
                intent.putExtra("ifSelect", ifSelect);
                intent.putExtra("ifPhoto", ifPhoto);
                startActivityForResult(intent, REQUEST_CREATE_NEW);
            }
        });

        // The first load reads only the local store; the server is contacted only on
        // pull-to-refresh.
        update();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty placeholder row is disabled by isEnabled, so clicks only arrive here
                // with a real contact.
                final ContactEntity contact = adapter.getItem(position);
                // In info mode the contact goes back through the SELECT_PATIENT notification, not
                // through the result intent, which carries only RESULT_OK.
                if (ifGetInfo) {
                    AppNotification.getInstance().postNotificationName(AppNotification.SELECT_PATIENT, contact);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Intent intent = new Intent(MyPatientActivity.this, PatientInfoActivity.class);
                    // In select or photo mode this screen closes before opening the info screen,
                    // so leaving the info screen does not return to this list.
                    if (ifSelect || ifPhoto) {
                        finish();
                    }
                    intent.putExtra("ifPhoto", ifPhoto);
                    ContactEntity contactEntity = contact;
                    // When phoneSS is set, a clone with phoneSS cleared is sent and the listed
                    // entity keeps its value; if cloning fails no contact extra is added but the
                    // info screen still starts.
                    if (contactEntity.getPhoneSS() != null) {
                        try {
                            ContactEntity  newContactEntity= (ContactEntity) contact.clone();
                            newContactEntity.setPhoneSS(null);
                            intent.putExtra("contact", newContactEntity);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent.putExtra("contact",contactEntity);
                    }
                    // Forwards the caller's order_type, or -1 when it was not given.
                    intent.putExtra("order_type", getIntent().getIntExtra("order_type", -1));
                    startActivity(intent);
                }
            }
        });

        searchCell.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard action to default handling.
                return false;
            }
        });
        searchCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                // For example typing "138" filters the cloned list to matches, while deleting all
                // text rebinds the full contacts list.
                if (!TextUtils.isEmpty(searchText)) {
                    List<ContactEntity> searchResult = SearchFilterHelper.filterContacts(contacts_clone, searchText);
                    adapter.bindData(searchResult);
                } else {
                    adapter.bindData(contacts);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void update() {
        // Reads from the database on io, updates and filters on computation, and binds on the main
        // thread.
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, List<ContactEntity>>() {
                    @Override
                    public List<ContactEntity> call(final Object input) {
                        if (currentGroup == null) {
                            return DataManager.getAllContacts();
                        }
                        return DataManager.getContactsByGroupID(currentGroup.getGroupID());
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<List<ContactEntity>, List<ContactEntity>>() {
                    @Override
                    public List<ContactEntity> call(List<ContactEntity> input) {
                        // Both lists are replaced together, so a search typed later filters the
                        // latest load.
                        contacts = input;
                        contacts_clone = cloneContacts(contacts);

                        // Reapplies the current search text so a reload keeps the filtered view.
                        if (TextUtils.isEmpty(searchText)) {
                            return contacts;
                        }
                        return SearchFilterHelper.filterContacts(contacts_clone, searchText);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactEntity>>() {
                    @Override
                    public void call(List<ContactEntity> arrayList) {
                        adapter.bindData(arrayList);
                        // Also ends the progress shown by changeRemarkAndGroup, since its success
                        // path reaches here through update().
                        needHideProgress();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.ADD_PATIENT);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only ADD_PATIENT is registered, so every handled notification reloads the local list.
        if (id == AppNotification.ADD_PATIENT) {
            update();
        }
    }

    /**
     * Nothing is fetched until the caller subscribes; the groups are stored in allGroups on an io
     * thread.
     */
    private Observable<Object> updateGroups() {
        return RxObservable.just(null)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        allGroups = DataManager.getAllContactGroups();
                    }
                });
    }

    private void showRemarkDialog(final ContactEntity entity) {
        remarkAndGroupCell = new RemarkAndGroupCell(MyPatientActivity.this);
        // Moves the current group to the front, e.g. groups A, B, C with current B become B, A, C;
        // the break is needed because continuing the for-each after changing the list would throw
        // ConcurrentModificationException.
        if (currentGroup != null) {
            for (ContactGroupEntity groupEntity : allGroups) {
                if (groupEntity.getGroupID().equals(currentGroup.getGroupID())) {
                    allGroups.remove(groupEntity);
                    allGroups.add(0, groupEntity);
                    break;
                }
            }
        }
        remarkAndGroupCell.setGroupData(allGroups);
        remarkAndGroupCell.setRemarkName(entity.getNoteName());
        new AlertDialog.Builder(MyPatientActivity.this)
                .setView(remarkAndGroupCell)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Hides the keyboard opened for the remark field when the dialog closes by
                        // either button.
                        AndroidUtilities.hideKeyboard(getCurrentFocus());
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeRemarkAndGroup(entity);
                    }
                })
                .create()
                .show();
    }

    private void changeRemarkAndGroup(final ContactEntity entity) {
        // Read on the main thread before the work moves to the io thread.
        final String remarkName = remarkAndGroupCell.getRemarkName();

        needShowProgress("正在修改...");

        RxObservable.just(remarkName)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String name) {
                        // The entity is the same object shown in the adapter, so its fields change
                        // before the server answers.
                        if (!TextUtils.equals(name, entity.getNoteName())) {
                            entity.setNoteName(name);
                        }

                        ContactGroupEntity selectedGroup = remarkAndGroupCell.getSelectedGroup();
                        // The old group ID is kept before being overwritten, because the request
                        // sends both the old and the new ID.
                        String oldGroupID = entity.getGroupID();
                        if (!selectedGroup.getGroupID().equals(entity.getGroupID())) {
                            entity.setGroupID(selectedGroup.getGroupID());
                        }

                        RequestManager.changeContactRemark(MyPatientActivity.this, oldGroupID,
                                entity.getGroupID(), entity.getContactID(), entity.getNoteName(), new RequestManager.RequestDelegate() {
                                    @Override
                                    public void run(Object response, RequestManager.RequestError error) {
                                        // On success the contact is saved locally and update()
                                        // reloads and hides the progress; on error only the
                                        // progress is hidden.
                                        if (error == null) {
                                            //先更新本地
                                            DataManager.insertOrReplaceContact(entity);
                                            update();
                                            Toast.makeText(MyPatientActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            needHideProgress();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * A contact that fails to clone is skipped after printing the stack trace, so the result can
     * be shorter than the input; an empty input gives an empty list.
     */
    private List<ContactEntity> cloneContacts(List<ContactEntity> contacts) {
        List<ContactEntity> cloneContacts = new ArrayList<>();
        for (ContactEntity contact : contacts) {
            try {
                cloneContacts.add((ContactEntity) contact.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return cloneContacts;
    }

    @Override
    public void finish() {
        // Hides the keyboard before every close, including those from item clicks and results.
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        super.finish();
    }

    /**
     * Keeps its own list and copies into it on each bind, so later changes to the passed list do
     * not show until the next bind.
     */
    private class MyAdapter extends BaseAdapter {
        private List<ContactEntity> contacts = new ArrayList<>();

        private void bindData(List<ContactEntity> pgs) {
            this.contacts.clear();
            if (pgs != null) {
                this.contacts.addAll(pgs);
            }
            // A null or empty input sets isEmpty, which switches the adapter to a single
            // placeholder row.
            isEmpty = this.contacts.size() == 0;
            notifyDataSetChanged();
        }

        private boolean isEmpty = true;

        @Override
        public int getCount() {
            // An empty list still yields one row, the placeholder text.
            return isEmpty ? 1 : contacts.size();
        }

        @Override
        public ContactEntity getItem(int position) {
            if (isEmpty) {
                return null;
            }
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // The placeholder row cannot be clicked, which keeps getItem's null from reaching the
            // click listener.
            return !isEmpty;
        }

        @Override
        public int getViewTypeCount() {
            // Separate types keep TextView and PatientItemCell recycling apart, which the casts in
            // getView rely on.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (isEmpty) {
                return VIEW_TYPE_EMPTY;
            }
            return VIEW_TYPE_PATIENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            if (type == VIEW_TYPE_EMPTY) {
                if (view == null) {
                    view = new TextView(MyPatientActivity.this);
                }
                TextView textView = (TextView) view;
                // Picker mode shows "没有相关患者"; otherwise the text names the current group or
                // invites adding a first patient.
                String contentText = ifGetInfo || ifSelect || ifPhoto ? "没有相关患者" : currentGroup == null ? "您没有患者，尝试添加患者吧" : currentGroup.getGroupName() + "分组下没有患者，尝试添加患者吧";
                textView.setText(contentText);
                textView.setTextColor(getResources().getColor(R.color.body_text_3));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
            } else if (type == VIEW_TYPE_PATIENT) {
                if (view == null) {
                    view = new PatientItemCell(MyPatientActivity.this);
                }
                PatientItemCell cell = (PatientItemCell) view;
                cell.setBackgroundResource(R.drawable.list_selector_white);

                final ContactEntity entity = getItem(position);
                cell.setName(entity.getName());
                CharSequence phoneSS = entity.getPhoneSS();
                // Shows phoneSS when it is set and falls back to the plain phone number.
                cell.setInfo(TextUtils.isEmpty(phoneSS) ? entity.getPhone() : phoneSS);

                // The group button is shown only outside picker mode.
                cell.needGroupBtn(!(ifGetInfo || ifSelect || ifPhoto));
                cell.setOnGroupBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap loads groups on io and opens the dialog on the main
                        // thread; later taps reuse the cached list.
                        if (allGroups == null) {
                            updateGroups()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            showRemarkDialog(entity);
                                        }
                                    });
                        } else {
                            showRemarkDialog(entity);
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Incremental sync: only contacts newer than the stored last time are requested, then merged
     * into the local store.
     */
    public void updatePatientList() {
        Map<String, Object> data = new HashMap<>();
        data.put("LastTime", DataManager.getContactLastTime());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Contact", "getAllPersons", data);
        protocol.withToken(UserConfig.getInstance().createToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception e) {
                // Progress and the refresh spinner stop whether the request succeeded or failed.
                needHideProgress();
                swipeRefreshLayout.setRefreshing(false);
                if (e == null) {
                    // Any result other than "0000" throws an RxException carrying the server's msg
                    // text.
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    JsonNode mData = response.get("data");
                    List<ContactEntity> patients = new ArrayList<ContactEntity>();
                    // Each element of data becomes one ContactEntity; an empty array still runs
                    // update().
                    for (JsonNode pData : mData) {
                        patients.add(new ContactEntity(pData));
                    }
                    // The merged contacts are written before update() so the reload reads them
                    // back from the local store.
                    DataManager.insertOrReplaceContacts(patients);
                    update();
                }
            }
        });
    }

}
