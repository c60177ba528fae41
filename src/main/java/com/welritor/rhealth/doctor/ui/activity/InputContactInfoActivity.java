/*
 * Shows a list-based form for adding a patient. The phone number comes from the intent and is
 * fixed, and the user fills in name, sex, remark name and group. initWorkshop builds the
 * ReceiptBillOnlineWorkshop on an io thread, then refreshes value page 0 on the main thread. Until
 * then the adapter has no rows and activity results are ignored. Row presses either toggle a
 * checkbox or open an input page, and onActionPressed reads the templates by index, calls
 * addContact, stores the contact and picks the next screen from intent flags.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.HeaderCell;
import com.welritor.android.ui.input.cells.TextCheckCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.templates.ICheckboxPageTemplate;
import com.welritor.rhealth.library.ui.input.templates.IValuePageTemplate;
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InputContactInfoActivity extends ReceiptBillActivity {
    /**
     * Passed to onCreateInputViews; a row press opens an input page only when its mapped type has
     * a view created from this list.
     */
    public static final int[] INPUTTYPES = {103, 104, 109, 105, 111};
    /**
     * Stays null until create() returns on the io thread, which is why the adapter and
     * onActivityResult check it.
     */
    private ReceiptBillWorkshop receiptWorkshop;
    /**
     * Read from the "PHONE" intent extra; shown in a disabled row and sent as the contact's phone.
     */
    private String phone;

    class OnlineReceiptContentAdapter extends ContentAdapter {
        private int rowCount;

        @Override
        public void updateAdapter() {
            // Reset before asking the workshop, so a missing workshop gives an empty list rather
            // than a stale count.
            rowCount = 0;

            if (receiptWorkshop != null) {
                // The workshop gets the starting count 0 and returns the total rows it
                // contributes.
                rowCount = receiptWorkshop.updateAdapter(rowCount);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (receiptWorkshop != null) {
                int type = receiptWorkshop.getRowViewType(position);
                // The workshop returns -1 when it has no type for the row; the fallback 0 then
                // reaches the default TextDetailCell branch in onCreateViewHolder.
                if (type != -1) {
                    return type;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 103 and unknown types get a TextDetailCell, 102 a TextCheckCell and 101 a
            // HeaderCell. Type 107 gets a 16dp EmptyCell spacer with no white background, and 104,
            // 109, 105, 108, 110 and 111 all get a TextValueCell.
            View cell;
            if (viewType == 103) {
                cell = new TextDetailCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                return new Holder(cell);
            } else if (viewType == 102) {
                cell = new TextCheckCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                return new Holder(cell);
            } else if (viewType == 101) {
                cell = new HeaderCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                return new Holder(cell);
            } else if (viewType == 107) {
                cell = new EmptyCell(parent.getContext());
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                ((EmptyCell) cell).setHeight(AndroidUtilities.dp(16));
                return new Holder(cell);
            } else if (viewType == 104 ||
                    viewType == 109 ||
                    viewType == 105 ||
                    viewType == 108 ||
                    viewType == 110 ||
                    viewType == 111) {

                cell = new TextValueCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                return new Holder(cell);
            } else {
                cell = new TextDetailCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT));
                return new Holder(cell);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (receiptWorkshop != null) {
                // Binding is left to the workshop, which reports presses back through this
                // delegate to processTemplateCellPressedAction.
                receiptWorkshop.onBindViewHolder(holder, position, new ReceiptBillWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate template) {
                        processTemplateCellPressedAction(template);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("PHONE");
        // Input pages are created before the workshop exists, so inputViews is ready when the
        // first row press arrives.
        onCreateInputViews(INPUTTYPES);
        initWorkshop();
    }

    @Override
    protected SparseArray<ContentValuePage> onCreateValueViews() {
        SparseArray<ContentValuePage> dataPages = new SparseArray<>();
        // The only value page, under key 0, which initWorkshop refreshes with findValuePage(0)
        // once the workshop is built.
        dataPages.put(0, new ContentPage(this, new OnlineReceiptContentAdapter(), this));
        return dataPages;
    }

    protected void initWorkshop() {
        // create() queries DataManager for contact groups, so it runs off the main thread; the
        // page update then happens on the main thread.
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        receiptWorkshop = create();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        findValuePage(0).update();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK that arrives before initWorkshop finishes finds no receiptWorkshop yet and
        // is ignored.
        if (resultCode != RESULT_OK || receiptWorkshop == null) {
            return;
        }
        // The request code doubles as the template key; when a template matches, the result extras
        // are handed to gotoPage for that page.
        IPageTemplate template = receiptWorkshop.getTemplate(requestCode);
        if (template != null) {
            gotoPage(requestCode, true, template, data.getExtras(), true);
        }
    }

    /**
     * Rows are added in a fixed order: phone, name, sex, remark name and group. bindData is called
     * with the whole growing list after each one. onActionPressed reads templates 1 to 4 as name,
     * sex, remark name and group, so this order must be kept.
     */
    private ReceiptBillOnlineWorkshop create() {
        ReceiptBillOnlineWorkshop contactWorkshop = new ReceiptBillOnlineWorkshop(this);

        List<InputItem> items = new ArrayList<>();
        InputItem phoneItem = new InputItem("phone", 110);
        phoneItem.setName("手机号");
        // The phone row is read-only, holds the intent value and takes exactly 11 characters.
        phoneItem.setEnable(false);
        phoneItem.setValue(phone);
        phoneItem.setMaxMinLength(11, 11);
        items.add(phoneItem);
        contactWorkshop.bindData(items);

        InputItem nameItem = new InputItem("name", 103);
        nameItem.setName("姓名");
        items.add(nameItem);
        nameItem.setMaxMinLength(10, 2);
        contactWorkshop.bindData(items);

        InputItem sex = new InputItem("sex", 105);
        sex.setName("性别");
        // Lookup sources are "[value,label]" pairs; here the stored values are "0" and "1", and
        // onActionPressed falls back to "0".
        sex.setLookupSource("[0,女][1,男]");
        items.add(sex);
        contactWorkshop.bindData(items);

        InputItem remarkItem = new InputItem("remarkName", 103);
        remarkItem.setName("备注名");
        remarkItem.setMaxMinLength(10, 0);
        items.add(remarkItem);
        contactWorkshop.bindData(items);

        InputItem group = new InputItem("group", 105);
        group.setName("分组");
        group.setLookupSource(getContactGroups());
        items.add(group);
        contactWorkshop.bindData(items);

        return contactWorkshop;
    }

    /**
     * Builds a lookup source in the same "[value,label]" form, one pair per group. For example, a
     * group with ID "g1" and name "Family" adds "[g1,Family]".
     */
    private String getContactGroups() {
        StringBuilder builder = new StringBuilder();
        List<ContactGroupEntity> groupEntities = DataManager.getAllContactGroups();
        // move the group with an empty ID to the front
        for (ContactGroupEntity entity : groupEntities) {
            if (entity.getGroupID().equals("")) {
                groupEntities.remove(entity);
                groupEntities.add(0, entity);
                break;
            }
        }
        for (ContactGroupEntity entity : groupEntities) {
            String value = entity.getGroupID();
            String name = entity.getGroupName();
            builder.append("[").append(value).append(",").append(name).append("]");
        }
        return builder.toString();
    }

    @Override
    protected void onActionPressed() {
        // Only the name is required; an empty value stops the submit with a toast.
        String nameValue = ((IValuePageTemplate) receiptWorkshop.getTemplate(1)).getDataValue();
        if (TextUtils.isEmpty(nameValue)) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        // A sex that was never picked comes back null and is sent as "0".
        String sexValue =  ((LookupTemplate) receiptWorkshop.getTemplate(2)).getDataValue();
        if (sexValue == null) {
            sexValue = "0";
        }

        String remarkNameValue = ((IValuePageTemplate) receiptWorkshop.getTemplate(3)).getDataValue();

        // A group that was never picked is sent as an empty string.
        String groupValue = ((LookupTemplate) receiptWorkshop.getTemplate(4)).getDataValue();
        if (groupValue == null) {
            groupValue = "";
        }

        needShowProgress("正在添加患者...");
        RequestManager.addContact(this, groupValue, phone, nameValue, sexValue, remarkNameValue, new
                RequestManager.RequestDelegate<ContactEntity>() {
            @Override
            public void run(final ContactEntity contactEntity, RequestManager.RequestError error) {
                // Progress is hidden before the error check, so on failure the screen simply stays
                // open for another try.
                needHideProgress();
                if (error == null) {
                    // Posted on every success, before the contact is saved locally and before any
                    // of the branches below.
                    AppNotification.getInstance().postNotificationName(AppNotification.ON_PATIENTS_HAS_ADD);
                    Toast.makeText(InputContactInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    DataManager.insertOrReplaceContact(contactEntity);
                    // ifSelect wins and opens OrderOnlineActivity, and otherwise ifPhoto opens
                    // PhotoUploadActivity. Otherwise ifGetInfo posts SELECT_PATIENT with the new
                    // contact, and without it PatientInfoActivity opens and ADD_PATIENT is posted.
                    boolean ifGetPatient = getIntent().getBooleanExtra("ifGetInfo", false);
                    boolean ifSelect = getIntent().getBooleanExtra("ifSelect", false);
                    boolean ifPhoto = getIntent().getBooleanExtra("ifPhoto", false);
                    if (ifSelect) {
                        Intent intent = new Intent(InputContactInfoActivity.this, OrderOnlineActivity.class);
                        intent.putExtra("contact", contactEntity);
                        startActivity(intent);
                    } else if (ifPhoto){
                        Intent intent = new Intent(InputContactInfoActivity.this, PhotoUploadActivity.class);
                        intent.putExtra("contact", contactEntity);
                        startActivity(intent);
                    } else {
                        if (ifGetPatient) {
                            AppNotification.getInstance().postNotificationName(AppNotification.SELECT_PATIENT, contactEntity);
                        } else {
                            Intent intent = new Intent(InputContactInfoActivity.this, PatientInfoActivity.class);
                            intent.putExtra("contact", contactEntity);
                            startActivity(intent);
                            AppNotification.getInstance().postNotificationName(AppNotification.ADD_PATIENT);
                        }
                    }
                    // Every success path ends by returning RESULT_OK and closing this screen,
                    // whatever was opened above.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void processTemplateCellPressedAction(IPageTemplate template) {
        // Type 102 rows toggle in place and open no page; non-checkbox templates with this type do
        // nothing.
        if (template.getInputType() == 102) {
            if (template instanceof ICheckboxPageTemplate) {
                ((ICheckboxPageTemplate) template).toggleValue();
            }
        } else {
            int _type = processInputType(template.getInputType());
            // The page opens only if onCreateInputViews built a view for the mapped type.
            if (inputViews.indexOfKey(_type) >= 0) {
                setPage(_type, true, true, template, null, false);
            }
        }
    }

    /**
     * Types 103, 108, 110 and 111 share the 103 text input page; every other type maps to itself.
     * For example, 110 becomes 103, while 105 stays 105.
     */
    private int processInputType(int type) {
        switch (type) {
            case 103:
            case 108:
            case 110:
            case 111:
                return 103;
            default:
                return type;
        }
    }

    @Override
    protected String getValueViewHeaderName() {
        return "添加患者";
    }

    @Override
    protected String setActionText() {
        return "完成";
    }


}
