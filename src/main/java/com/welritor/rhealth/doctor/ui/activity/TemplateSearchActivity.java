/*
 * Lets the user search drugs by name and build a selection of drugs with counts, starting from a
 * list passed in the launching intent. The selection is held twice: selectDrugMap keyed by drug
 * id, and items, which backs the vertical list adapter. A keyboard search action calls searchDrug,
 * which sends a request and fills resultItems, shown in a horizontal strip below the list. Tapping
 * a result bumps or adds that drug in the map and rebuilds items from it. The done menu item posts
 * items through AppNotification and closes the screen.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.SearchHistoryController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TemplateDrogEntity;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.BaseProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TemplateDrugProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.TemplateSearchProvider;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TemplateSearchActivity extends BaseActivity {

    /**
     * Backs the vertical selected-drug list; the plus, minus and result-tap handlers keep it in
     * step with selectDrugMap.
     */
    private Items items = new Items();
    /**
     * Holds only the results of the latest search response and backs the horizontal strip.
     */
    private Items resultItems = new Items();
    /**
     * Keyed by drug id, so a repeated id updates one entry instead of adding a row; LinkedHashMap
     * keeps first-insertion order, which is the order items gets when rebuilt from it.
     */
    private LinkedHashMap<String, TemplateDrogEntity> selectDrugMap = new LinkedHashMap<>();
    private MultiTypeAdapter multiTypeAdapter;
    private MultiTypeAdapter resultAdapter;
    private SearchCell searchCell;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same entity objects go into both items and the map, so a count change made through
        // either is seen by both. If the incoming list holds two entries with one id, items keeps
        // both while the map keeps only the later one.
        List<TemplateDrogEntity> drugEntities = (List<TemplateDrogEntity>) getIntent().getSerializableExtra("medicineList");
        items.addAll(drugEntities);
        for (TemplateDrogEntity entity : drugEntities) {
            selectDrugMap.put(entity.getId(), entity);
        }

        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        setContentView(linearLayoutContainer, actionBar);
        linearLayoutContainer.addView(actionBar);
        linearLayoutContainer.setBackgroundColor(0xffffffff);

        actionBar.setTitle("药品检索");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Menu id -1 closes without posting anything; id 0 is the done item registered
                // below.
                if (id == -1) {
                    finish();
                } else if (id == 0) {
                    // Posts the live items list object as the payload before closing.
                    AppNotification.getInstance().postNotificationName(AppNotification.ON_TEMPLATE_HAS_SELECTED, items);
                    finish();
                }
            }
        });

        // Registers the done item with id 0, which the click callback above handles.
        actionBar.createMenu().addItem(0, R.drawable.ic_done);


        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        searchCell = new SearchCell(this);
        searchCell.setHint("搜索药品，例如：三七");
        searchCell.setCursorVisible(false);
        searchCell.setEditTextFocusable(true);

        linearLayoutContainer.addView(ll, LayoutHelper.createFrame(-1, -1.0f));
        ll.addView(searchCell,LayoutHelper.createLinear(-1,-2));

        searchCell.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action starts a search; returning false leaves the event
                // unconsumed.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    searchDrug(v.getText().toString());
                }
                return false;
            }
        });

        searchCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextUtils.isEmpty(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Zero height with weight 1 gives the selected list whatever space the search cell and
        // result strip leave.
        ll.addView(recyclerView,LayoutHelper.createLinear(-1,0,1.0f,1));
        multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(TemplateDrogEntity.class,new TemplateDrugProvider(new TemplateDrugProvider.DrugNumDelegate() {
            @Override
            public void onImageClick(TemplateDrogEntity templateDrug) {

            }

            @Override
            public void onNumSelect(TemplateDrogEntity templateDrug) {

            }

            @Override
            public void addDrugToCar(TemplateDrogEntity templateDrug, View animView) {
                // The map holds this same object, so only the count changes and no map update is
                // needed.
                templateDrug.setBuyCount(templateDrug.getBuyCount()+1);
                multiTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void subDrugInCar(TemplateDrogEntity templateDrug) {
                int count = templateDrug.getBuyCount();
                // At a count of 1 or less the drug leaves both the list and the map, so a later
                // result tap does not bring it back when items is rebuilt. For example, count 3
                // becomes 2, while count 1 removes the row.
                if(count<=1){
                    items.remove(templateDrug);
                    selectDrugMap.remove(templateDrug.getId());
                }else{
                    templateDrug.setBuyCount(count-1);
                }
                multiTypeAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(multiTypeAdapter);


        RecyclerView resultView = new RecyclerView(this);
        LinearLayoutManager resultManager = new LinearLayoutManager(this);
        resultManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resultView.setLayoutManager(resultManager);
        resultAdapter = new MultiTypeAdapter(resultItems);
        TemplateSearchProvider provider = new TemplateSearchProvider();
        provider.setOnClickListener(new BaseProvider.OnClickListener() {
            @Override
            public void onClick(Object model, int position) {
                // Rebuilds items from the map on each tap. For a drug already selected, the
                // existing object's count goes up and the tapped result object is not stored;
                // otherwise the result object is stored with count 1. For example, {A:2} plus a
                // tap on A gives {A:3}, and a tap on B then gives {A:3, B:1}, listed A then B.
                items.clear();
                // Reads resultItems by position rather than using the model argument.
                TemplateDrogEntity entity = (TemplateDrogEntity)resultItems.get(position);
                TemplateDrogEntity old = selectDrugMap.get(entity.getId());
                if(old!=null){
                    old.setBuyCount(old.getBuyCount()+1);
                }else{
                    entity.setBuyCount(1);
                    selectDrugMap.put(entity.getId(), entity);
                }

                for (Map.Entry<String, TemplateDrogEntity> entry : selectDrugMap.entrySet()) {
                    items.add(entry.getValue());
                }
                multiTypeAdapter.notifyDataSetChanged();
            }
        });
        resultAdapter.register(TemplateDrogEntity.class,provider);

        // The result strip sits under the selected list and wraps its own height.
        ll.addView(resultView,LayoutHelper.createLinear(-1, -2));
        resultView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }


    /**
     * Rejects an empty name, then shows progress, hides the keyboard, records the term in search
     * history and sends a Drug/getDrugInfoByName request with the auth token. The callback
     * replaces resultItems with the response.
     */
    private void searchDrug(final String drugName){
        // A null or empty name shows a toast and sends no request.
        if (TextUtils.isEmpty(drugName)) {
            ToastCell.toast(this, "请输入您想要的药品");
            return;
        }
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        ProgressToast.show(this);
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        SearchHistoryController.getInstance().putData(drugName);
        Map<String, Object> data = new HashMap<>();
        data.put("DrugName", drugName);
        data.put("UpKindId","");
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getDrugInfoByName", data);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                // Old results are dropped on every response, so a failed search also clears the
                // strip.
                resultItems.clear();

                // Success needs no error and a result code of "0000"; each element of data becomes
                // one entity. The strip is refreshed on both branches.
                if (error == null && TextUtils.equals("0000", response.get("result").asText())) {
                    JsonNode data = response.get("data");
                    for (JsonNode child : data) {
                        TemplateDrogEntity entity = new TemplateDrogEntity(child);
                        resultItems.add(entity);
                    }
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultAdapter.notifyDataSetChanged();
                    ToastCell.toast(TemplateSearchActivity.this, "搜索药品发生错误");
                    return;
                }
            }
        });
    }
}
