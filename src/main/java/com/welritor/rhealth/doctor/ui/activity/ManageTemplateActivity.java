/*
 * Builds a form screen for creating or editing a herbal-medicine prescription template and saves
 * it to the server. The form holds a name, a medicine list, usage instructions and optional
 * doctor's advice. onCreate assembles every view in code; when a templateId extra is present it
 * calls updateData, which fills the fields and rebuilds mItems from the server's copy. The
 * medicine edit button opens TemplateSearchActivity with the current list, and each
 * ON_TEMPLATE_HAS_SELECTED notification replaces mItems and redraws the list. uploadTemplate
 * checks the inputs, sends an add or an update request, and on a "0000" result posts
 * ON_TEMPLATE_HAS_UPDATED and closes the screen.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.doctor.ui.cell.MedicineContentCell;
import com.welritor.rhealth.doctor.ui.cell.TextAndEdittextCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TemplateDrogEntity;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import rx.functions.Action1;

public class ManageTemplateActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    private static final int REQUEST_CHOOSE = 100;
    private ActionBar actionBar;
    private TextAndEdittextCell templateNameView;
    private TextAndEdittextCell howToUseCell;
    private String templateTypeId;
    private String templateId;//不为空则用于修改
    /**
     * Rebuilt from mItems on each uploadTemplate call; it holds one GoodsId/GoodsCount object per
     * medicine and is sent as GoodsList.
     */
    private ArrayNode labelNodes;
    private MedicineContentCell medicineContentCell;
    private TextAndEdittextCell doctorAdiviceCell;
    private static final String TAG = "ManageTemplateActivity";
    private ActionCell saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // templateTypeGuid names the class a new template is added to, while a non-empty
        // templateId switches the screen to editing that template.
        templateTypeId = getIntent().getStringExtra("templateTypeGuid");
        templateId = getIntent().getStringExtra("templateId");
        // The handler writes into medicineContentCell, which is created further down in this
        // method; the matching removeObserver call is in onDestroy, so the activity stops
        // receiving the notification once it is destroyed.
        AppNotification.getInstance().addObserver(this, AppNotification.ON_TEMPLATE_HAS_SELECTED);
        ActionBarLayout.LinearLayoutContainer rootLayout = new ActionBarLayout.LinearLayoutContainer(this);
        actionBar = new ActionBar(this);
        actionBar.setTitle("中药模板");
        setContentView(rootLayout, actionBar);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only item id -1 closes the screen; every other id goes to the base handler
                // alone.
                if (id == -1) {
                    finish();
                }
            }
        });
        rootLayout.addView(actionBar);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_50));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll, LayoutHelper.createFrame(-1, -1));
        rootLayout.addView(scrollView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER, 8, 8f, 8f, 0));

        templateNameView = new TextAndEdittextCell(this);
        templateNameView.setTitle("模板名称");
        ll.addView(templateNameView, LayoutHelper.createLinear(-1, -1));

        TitleCell prescriptionTV = new TitleCell(this);
        prescriptionTV.setValue("开方");
        ll.addView(prescriptionTV, LayoutHelper.createLinear(-1, -2, 0, 8, 0, 0));
        medicineContentCell = new MedicineContentCell(this);
        ll.addView(medicineContentCell, LayoutHelper.createLinear(-1, -2));
        // Passes a copy of the current medicine list to the search screen so it can start from
        // what is already chosen.
        medicineContentCell.setEditClickListener(new MedicineContentCell.EditClickListener() {
            @Override
            public void editClick() {
                Intent intent = new Intent(ManageTemplateActivity.this, TemplateSearchActivity.class);
                List<TemplateDrogEntity> templateDrogEntities = new ArrayList<>();
                // The cast through raw Iterable assumes every element of mItems is a
                // TemplateDrogEntity; any other element type throws ClassCastException inside this
                // loop.
                for (TemplateDrogEntity item : (Iterable<TemplateDrogEntity>) (Iterable) mItems) {
                    templateDrogEntities.add(item);
                }
                intent.putExtra("medicineList", (Serializable) templateDrogEntities);
                startActivity(intent);
            }
        });
        howToUseCell = new TextAndEdittextCell(this);
        howToUseCell.setTitle("用法用量");
        howToUseCell.setHind("药品的用法用量");
        ll.addView(howToUseCell, LayoutHelper.createLinear(-1, -2));

        TitleCell otherTV = new TitleCell(this);
        otherTV.setValue("选填");
        ll.addView(otherTV, LayoutHelper.createLinear(-1, -2, 0, 8, 0, 0));

        doctorAdiviceCell = new TextAndEdittextCell(this);
        doctorAdiviceCell.setTitle("  医嘱    ");
        doctorAdiviceCell.setHind("请填写医嘱（选填）");
        ll.addView(doctorAdiviceCell, LayoutHelper.createLinear(-1, -1));


        // The save button is a text view with the primary button background, 40 high, inset 4 at
        // the sides and 8 top and bottom inside a white frame.
        FrameLayout templateSave = new FrameLayout(this);
        TextView tv = new TextView(this);
        tv.setText("保存");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setClickable(true);
        tv.setBackgroundResource(R.drawable.btn_primary);
        templateSave.setBackgroundColor(Color.WHITE);
        templateSave.addView(tv, LayoutHelper.createFrame(-1, 40, Gravity.CENTER, 4, 8, 4, 8));

        ll.addView(templateSave, LayoutHelper.createLinear(-1, -2, 0, 8, 0, 0));
        // Each click that reaches the text view through RxViewAction.clickNoDouble runs
        // uploadTemplate.
        RxViewAction.clickNoDouble(tv).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                uploadTemplate();
            }
        });
        // The load is asynchronous, so the fields stay empty until the response arrives; anything
        // typed before then is overwritten by setValue in updateData.
        if (!TextUtils.isEmpty(templateId)) {
            updateData();
        }
    }

    private void initView() {

        saveBtn = (ActionCell) findViewById(R.id.save_btn);
        saveBtn.setValue("保存模板");
        saveBtn.setPrimaryAction();

    }

    /**
     * Shared medicine list of TemplateDrogEntity objects. didReceivedNotification and updateData
     * replace its contents, while the edit button and uploadTemplate read it, and uploadTemplate
     * requires it to be non-empty.
     */
    private Items mItems = new Items();

    private void actionBarEvent() {
        actionBar = getMyActionBar();
        actionBar.setTitle("添加模板");
        actionBar.setBackgroundResource(R.color.theme_primary);
        actionBar.setMinimumHeight(AndroidUtilities.dp(100));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case -1:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] must be an Items instance. The old list is cleared first, so the selection
        // replaces the medicines rather than adding to them.
        if (id == AppNotification.ON_TEMPLATE_HAS_SELECTED) {
            mItems.clear();
            mItems.addAll((Items) args[0]);
            updateMedicineContent(mItems);
        }
    }

    /**
     * The parameter shadows the field of the same name. Each entity becomes one line "name spec
     * xcount"; for example a name A, spec 10g and buy count 3 give "A 10g x3".
     */
    private void updateMedicineContent(Items mItems) {
        List<String> transform = new ArrayList<>();
        for (TemplateDrogEntity item : (Iterable<TemplateDrogEntity>) (Iterable) mItems) {
            transform.add(String.format("%s %s x%s", item.getMedicinename(), item.getMedicinespec(), item.getBuyCount()));
        }
        medicineContentCell.setValue(transform);
    }

    @Override
    protected void onDestroy() {
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_TEMPLATE_HAS_SELECTED);
        super.onDestroy();
    }

    /**
     * Saving needs a non-empty name, non-empty usage and at least one medicine; the advice may be
     * empty. If any of the three is missing, only the prompt toast below is shown and no request
     * is sent.
     */
    public void uploadTemplate() {
        final String templateName = templateNameView.getContent();
        String useage = howToUseCell.getContent();
        String doctorAdvice = doctorAdiviceCell.getContent();
        if (!TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(useage)&&mItems.size()>0) {
            Map<String, Object> map = new HashMap<>();
            String action;
            // An existing templateId sends TemplateId with the updateClassTemplate action;
            // otherwise ClassId from the intent is sent with addClassTemplate.
            if (!TextUtils.isEmpty(templateId)) {
                map.put("TemplateId", templateId);
                action = "updateClassTemplate";
            } else {
                map.put("ClassId", templateTypeId);
                action = "addClassTemplate";
            }
            labelNodes = JacksonMapper.getInstance().createArrayNode();
            // Only the id and buy count of each medicine are sent; its name and spec are not part
            // of the request.
            for (TemplateDrogEntity item : (Iterable<TemplateDrogEntity>) (Iterable) mItems) {
                ObjectNode node = JacksonMapper.getInstance().createObjectNode();
                node.put("GoodsId", item.getId());
                node.put("GoodsCount", item.getBuyCount());
                labelNodes.add(node);
            }
            map.put("Name", templateName);
            map.put("UsageMethod", useage);
            map.put("Remark", doctorAdvice);
            map.put("GoodsList", labelNodes);
            map.put("ShopId", "0");
            // Calls the Template service with the chosen action and this parameter map, carrying
            // the current auth token.
            XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Template", action, map);
            protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
            XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
                @Override
                public void run(JsonNode response, Exception error) {
                    ProgressToast.cancel();
                    // When error is non-null the callback only cancels the progress toast. A
                    // response counts as a success only when its result text is exactly "0000";
                    // the server's msg is shown in both the success and the failure case.
                    if (error == null) {
                        String result = response.get("result").asText();
                        if (TextUtils.equals("0000", result)) {
                            ToastCell.toast(ManageTemplateActivity.this, response.get("msg").asText());
                            // Posting before finish lets other registered screens learn that a
                            // template was saved.
                            AppNotification.getInstance().postNotificationName(AppNotification.ON_TEMPLATE_HAS_UPDATED);
                            finish();
                        } else {
                            ToastCell.toast(ManageTemplateActivity.this, response.get("msg").asText());
                        }
                    }
                }
            });
        } else {
            ToastCell.toast(this, "请完善信息后再进行保存");
        }
    }


    /**
     * Fetches the template named by templateId through getClassTemplate and copies its name,
     * usage, remark and goods list into the form and mItems.
     */
    public void updateData() {
        Map<String, Object> map = new HashMap<>();
        map.put("TemplateId", templateId);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Template", "getClassTemplate", map);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    String result = response.get("result").asText();
                    if (TextUtils.equals("0000", result)) {
                        JsonNode data = response.get("data");
                        templateNameView.setValue(data.get("name").asText());
                        howToUseCell.setValue(data.get("usagemethod").asText());
                        String remark = data.get("remark").asText();
                        // An empty remark is stored as an empty string.
                        doctorAdiviceCell.setValue(TextUtils.isEmpty(remark) ? "" : remark);
                        JsonNode goodslist = data.get("goodslist");
                        // The goods list is read by index from 0 to its size, and mItems is
                        // cleared first, so the loaded medicines replace any earlier entries.
                        int count = goodslist.size();
                        List<String> transform = new ArrayList<>();
                        mItems.clear();
                        for (int i = 0; i < count; i++) {
                            JsonNode item = goodslist.get(i);
                            transform.add(item.get("goodsname").asText() + " " + item.get("spec").asText() + " x" + item.get("goodscount").asText());
                            TemplateDrogEntity drogEntity = new TemplateDrogEntity();
                            drogEntity.setId(item.get("goodsid").asText());
                            // goodscount is read as an int for the entity that will be uploaded,
                            // while the display text built above uses the same field as text.
                            drogEntity.setBuyCount(item.get("goodscount").asInt());
                            drogEntity.setMedicinename(item.get("goodsname").asText());
                            drogEntity.setMedicinespec(item.get("spec").asText());
                            mItems.add(drogEntity);
                        }
                        // The displayed list is redrawn from the rebuilt mItems, in the same
                        // format as after a selection.
                        updateMedicineContent(mItems);
                    }
                }
            }
        });
    }

    /**
     * Section header used for the "开方" and "选填" groups. It shows bold 16dip text centered on a
     * white background.
     */
    private class TitleCell extends FrameLayout {
        private TextView titleText;

        public TitleCell(@NonNull Context context) {
            super(context);
            initView(context);
        }

        public TitleCell(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public TitleCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            titleText = new TextView(context);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleText.setTextColor(getResources().getColor(R.color.c7));
            titleText.getPaint().setFakeBoldText(true);
            setBackgroundColor(Color.WHITE);
            addView(titleText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 4, 0, 0));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's height request is discarded and replaced with exactly 40dp, so every
            // header has the same height; the width spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


        public void setValue(CharSequence value) {
            // The text is wrapped in middle dots; for example "开方" is shown as "·  开方  ·".
            titleText.setText(String.format("·  %s  ·", value));
        }
    }
}
