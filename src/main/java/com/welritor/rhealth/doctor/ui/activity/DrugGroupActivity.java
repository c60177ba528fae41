/*
 * Lists top-level drug categories for a contact. onCreate reads the contact id, pair count and
 * discount flag from the intent, requests the category list from the server, and builds a search
 * bar above a RecyclerView. The reply is turned into DrugGroupEntity objects and handed to
 * DrugGroupAdapter, whose first row opens the favourites list and whose other rows each open one
 * category. Every screen it opens, the search included, receives the same extras and is started
 * for a result; an OK result from any of them closes this screen too.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.cell.DrugGroupCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class DrugGroupActivity extends BaseActivity {

    private DrugGroupAdapter adapter;

    /**
     * Extras forwarded unchanged to every screen this one starts; pairCount defaults to "1" and
     * ifDiscount to "0" when the intent lacks them.
     */
    private String contact_id;
    private String pairCount = "1";
    private String ifDiscount = "0";

    /**
     * Request code shared by the search screen and every category screen, so onActivityResult
     * treats them alike.
     */
    private static final int REQUEST_CHOOSE = 100;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each extra is read only if present, so the field defaults survive a missing key.
        if (intent.hasExtra("CONTACT_ID")) {
            contact_id = intent.getStringExtra("CONTACT_ID");
        }
        if (intent.hasExtra("pairCount")) {
            pairCount = intent.getStringExtra("pairCount");
        }
        if (intent.hasExtra("ifDiscount")) {
            ifDiscount = intent.getStringExtra("ifDiscount");
        }

        // Sent with requestGuid from the base class; the reply is handled in getDrugGroupList's
        // callback, which writes into adapter.
        getDrugGroupList();

        // Called with the same requestGuid and a null second argument; nothing in this class reads
        // its result.
        RequestManager.getAllMenuList(requestGuid, null);

        context = this;

        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(context);
        contentView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));

        ActionBar actionBar = new ActionBar(context);
        actionBar.setTitle("选择药品");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }

        });
        contentView.addView(actionBar);
        setContentView(contentView, actionBar);

        final SearchCell searchCell = new SearchCell(this);
        searchCell.setHint("搜索药品，例如：三七");
        // The field takes no focus and shows no cursor, so a tap opens DrugSearchActivity instead
        // of editing text here.
        searchCell.setCursorVisible(false);
        searchCell.setEditTextFocusable(false);
        contentView.addView(searchCell, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchCell.setOnEditClick().subscribe(new Action1() {

            @Override
            public void call(Object o) {
                Intent intent = new Intent(DrugGroupActivity.this, DrugSearchActivity.class);
                intent.putExtra("CONTACT_ID", contact_id);
                intent.putExtra("ifShowPayBtn", true);
                intent.putExtra("pairCount", pairCount);
                intent.putExtra("ifDiscount", ifDiscount);
                // diagnose and boilmedicine are copied from this activity's own intent; when
                // absent they are passed on as null.
                intent.putExtra("diagnose", getIntent().getStringExtra("diagnose"));
                intent.putExtra("boilmedicine", getIntent().getStringExtra("boilmedicine"));
                startActivityForResult(intent, REQUEST_CHOOSE);
            }
        });

        RecyclerView recyclerView = new RecyclerView(context);
        contentView.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT));

        adapter = new DrugGroupAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored, as is RESULT_OK for an unknown request code; a
        // successful pick in a child screen closes this list as well.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE:
                    DrugGroupActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Row 0 is always the favourites entry, and rows from row_drug_start on map one to one onto
     * drugGroups. Until bindData runs, count is 0 and the list is empty, so even the favourites
     * row appears only once categories arrive.
     */
    class DrugGroupAdapter extends RecyclerView.Adapter {

        private int count;
        private int row_favour_drug;
        // 药品类别
        private int row_drug_start;

        private List<DrugGroupEntity> drugGroups = new ArrayList<>();

        private Context context;

        public DrugGroupAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the current categories with the given list, then renumbers the rows and
         * refreshes the whole list.
         */
        public void bindData(List<DrugGroupEntity> drugGroups) {

            if (this.drugGroups != null && this.drugGroups.size() > 0) {
                this.drugGroups.clear();
            }
            this.drugGroups.addAll(drugGroups);
            update();

        }

        /**
         * Example: with 3 categories, row_favour_drug is 0, row_drug_start is 1 and count ends at
         * 4.
         */
        private void update() {
            count = 0;
            row_favour_drug = count++;

            // 大类别
            row_drug_start = count;
            count += drugGroups.size();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All rows share one cell class, since getItemViewType is not overridden.
            DrugGroupCell drugGroupCell = new DrugGroupCell(context);
            drugGroupCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            return new Holder(drugGroupCell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DrugGroupCell drugGroupCell = (DrugGroupCell) holder.itemView;

            // Set on each bind because a recycled cell can move between the favourites row and
            // category rows.
            drugGroupCell.setClickable(true);
            drugGroupCell.setBackgroundResource(R.drawable.list_selector);
            if (position == row_favour_drug) {
                // 常用药
                drugGroupCell.setValue("我的常用药", "", "");
                // The favourites screen is flagged with IS_FAVOURITE and receives no category id
                // or name.
                RxViewAction.clickNoDouble(drugGroupCell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        Intent intent = new Intent(DrugGroupActivity.this, DrugGroupTwoListActivity.class);
                        intent.putExtra("CONTACT_ID", contact_id);
                        intent.putExtra("IS_FAVOURITE", true);
                        intent.putExtra("pairCount", pairCount);
                        intent.putExtra("ifDiscount", ifDiscount);
                        intent.putExtra("diagnose", getIntent().getStringExtra("diagnose"));
                        intent.putExtra("boilmedicine", getIntent().getStringExtra("boilmedicine"));
                        startActivityForResult(intent, REQUEST_CHOOSE);
                    }
                });

            } else {
                // Example: with row_drug_start at 1, position 3 reads drugGroups.get(2).
                final DrugGroupEntity drugGroup = drugGroups.get(position - row_drug_start);
                drugGroupCell.setValue(drugGroup.getMedKindName(), drugGroup.getDescription(), drugGroup.getMkSortLogo());
                // 大类别下，小类别
                RxViewAction.clickNoDouble(drugGroupCell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        Intent intent = new Intent(DrugGroupActivity.this, DrugGroupTwoListActivity.class);
                        // Passes the category's id and name so the next screen can list what sits
                        // under it.
                        intent.putExtra("drug_super_class_id", drugGroup.getId());
                        intent.putExtra("drug_super_class_name", drugGroup.getMedKindName());
                        intent.putExtra("CONTACT_ID", contact_id);
                        intent.putExtra("pairCount", pairCount);
                        intent.putExtra("ifDiscount", ifDiscount);
                        intent.putExtra("diagnose", getIntent().getStringExtra("diagnose"));
                        intent.putExtra("boilmedicine", getIntent().getStringExtra("boilmedicine"));
                        startActivityForResult(intent, REQUEST_CHOOSE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Fetches the category list through the Drug service's getTopMenuList call with an empty
     * parameter map and the stored auth token, showing a progress message meanwhile.
     */
    private void getDrugGroupList() {

        String message = "正在获取药品分类数据...";
        needShowProgress(message);
        final Map value = new HashMap();
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getTopMenuList", value);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode proto, Exception error) {
                // Hidden first, so the progress indicator is dismissed on success, empty data and
                // failure alike.
                needHideProgress();
                Log.e("drug", proto.toString());
                if (error == null) {
                    // The data node is read as an array: each element becomes one DrugGroupEntity
                    // in server order, and the full list then replaces the adapter's content. A
                    // missing or empty node leaves the list as it was and shows a toast saying the
                    // category data is empty.
                    JsonNode jsonNode = proto.get("data");
                    if (jsonNode != null && jsonNode.size() > 0) {
                        int size = jsonNode.size();
                        List<DrugGroupEntity> drugGroups = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JsonNode arrayNode = jsonNode.get(i);
                            DrugGroupEntity entity = new DrugGroupEntity(arrayNode);
                            drugGroups.add(entity);
                        }
                        adapter.bindData(drugGroups);
                    } else {
                        ToastCell.toast(DrugGroupActivity.this, "药品分类数据为空");
                    }
                } else {
                    // A failed request only shows a toast; the list keeps whatever it already
                    // held.
                    ToastCell.toast(DrugGroupActivity.this, "获取药品分类失败");
                }
            }
        });
    }

    /**
     * Plain holder for DrugGroupCell rows, adding nothing to RecyclerView.ViewHolder.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

}
