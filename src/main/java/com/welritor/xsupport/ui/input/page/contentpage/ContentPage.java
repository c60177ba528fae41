/*
 * Form page that shows the rows of a bound BaseWorkShop through a ContentAdapter in a vertical
 * RecyclerView. An optional PageConfig may place the list view at construction and supplies the
 * title, the finish decision and extra handling for the next button. setParams pushes new input
 * into a template, feeds any computed relation results into other templates found in the workshop,
 * and copies relation data to linked relation templates. Each change then ends in update, which
 * rebuilds the adapter from whatever workshop bind last set, so rows appear only after bind.
 */
package com.welritor.xsupport.ui.input.page.contentpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.page.adapter.ContentAdapter;
import com.welritor.xsupport.ui.input.page.adapter.ContentBaseAdapter;
import com.welritor.xsupport.ui.input.page.contentpage.config.PageConfig;
import com.welritor.xsupport.ui.input.template.RelationTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

import java.util.Map;

public class ContentPage extends ContentValuePage {

    /**
     * Protected so that subclasses and the PageConfig can reparent or decorate the list.
     */
    protected RecyclerView listView;
    protected Activity context;
    protected BaseWorkShop inputWorkShop;
    private ProgressDialog progressDialog;
    private ContentBaseAdapter contentBaseAdapter;
    private PageConfig pageConfig;

    private boolean isEndPage = false;

    public ContentPage(Activity context, int page, PageDelegate delegate, ContentBaseAdapter.PressDelegate pressDelegate, PageConfig pageConfig) {
        super(context, page, delegate);
        this.context = context;
        this.pageConfig = pageConfig;
        setBackgroundColor(0xFFF0F0F0);

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));

        contentBaseAdapter = new ContentAdapter();
        contentBaseAdapter.setPressDelegate(pressDelegate);

        listView.setAdapter(contentBaseAdapter);

        if (this.pageConfig != null) {
            // The config may put listView inside its own container, giving it a parent.
            this.pageConfig.onCreateInputView(listView, this);
        }
        // Subclass hook run inside the constructor, before any subclass field initializers.
        this.onCreateInputView(listView);
        // Adds the list directly only if neither hook gave it a parent; Android throws when a view
        // that already has a parent is added again.
        if (listView.getParent() == null) {
            addView(listView, LayoutHelper.createLinear(-1, 0, 1.0f));
        }
    }

    @Override
    public void setParams(IPageTemplate templet, Bundle args) {
        // Short form that uses set type 0.
        setParams(templet, 0, args);
    }

    @Override
    public void setParams(IPageTemplate templet, int setType, Bundle args) {
        super.setParams(templet, setType, args);
        if (templet != null) {

            // The template takes its new value first, so the relation results computed next are
            // based on it.
            templet.onUpdateValue(args);

            if (templet instanceof BaseInputTemplate) {
                ((BaseInputTemplate) templet).createRelationResult(new BaseInputTemplate.FormulaDelegate() {
                    @Override
                    public void onCompleted(Map<String, String> result) {
                        // Each result key is looked up in the workshop and keys with no template
                        // are skipped. A found template gets the key and value in a Bundle, with a
                        // null value sent as an empty string, and the rows are rebuilt after each
                        // match. Example: {a:"3", b:null}, both found, gives a "3", b "" and two
                        // updates.
                        if (result != null && result.size() > 0) {
                            for (Map.Entry<String, String> entry : result.entrySet()) {
                                BaseInputTemplate baseInputTemplate = inputWorkShop.findTemplate(entry.getKey());
                                if (baseInputTemplate != null) {
                                    Bundle params = new Bundle();
                                    params.putString("RESULT_KEY", entry.getKey());
                                    params.putString("RESULT_VALUE", entry.getValue() == null ? "" : entry.getValue());
                                    baseInputTemplate.onUpdateValue(params);

                                    update();
                                }
                            }
                        }
                    }
                });
            }

            // input type of a relation template
            if (templet.getInputType() == 117) {
                // The cast assumes every template with input type 117 is a RelationTemplate.
                RelationTemplate fromTemplate = (RelationTemplate) templet;
                // Targets each linked key except the template's own. The value sent is the
                // source's data map entry under the target's key, which is null if the map lacks
                // that key.
                for (String relation : fromTemplate.getNextNextClassKeys()) {
                    if (!TextUtils.equals(relation, templet.getKey())) {
                        RelationTemplate toTemplate = (RelationTemplate) inputWorkShop.findTemplate(relation);
                        if (toTemplate != null) {
                            String key = toTemplate.getKey();
                            String data = fromTemplate.getDataMap().get(key);
                            toTemplate.setDataValue(data);
                        }
                    }
                }
            }
        }

        // Runs on every call, including when templet is null.
        update();
    }

    public void setEditEnable(boolean enable) {
        // Acts only when the flag actually changes, so repeated calls do not rebuild the list;
        // with no workshop it does nothing.
        if (inputWorkShop != null && enable != inputWorkShop.isEditEnable()) {
            inputWorkShop.setEditEnable(enable);
            update();
        }
    }

    public BaseInputTemplate findTemplate(String templateId) {
        if (inputWorkShop != null) {
            return inputWorkShop.findTemplate(templateId);
        }
        return null;
    }

    protected void onCreateInputView(View view) {

    }

    @Override
    public void onShow() {
        // Rebuilds the rows every time the page is shown.
        update();
    }

    @Override
    public String getHeaderName() {
        if (this.pageConfig != null) {
            return this.pageConfig.getTitle();
        }
        return null;
    }

    @Override
    public void onCreatePageMenu(ActionBarMenuItem menu) {
        // createSubItemId(1) gives page * 10 + 1, for example 31 on page 3. onActionBarMenuPressed
        // checks that same id.
        menu.addSubItem(createSubItemId(1), "测试");
    }

    @Override
    public boolean onActionBarMenuPressed(int itemId) {
        // True only for this page's own item id, so other ids are reported as not handled.
        boolean passed = true;
        if (itemId == createSubItemId(1)) {
            Toast.makeText(context, "测试", Toast.LENGTH_LONG).show();
        } else {
            passed = false;
        }
        return passed;
    }

    @Override
    public void update() {
        contentBaseAdapter.updateAdapter(inputWorkShop);
    }

    @Override
    public boolean needFinish() {
        // A config, when present, decides; otherwise the inherited rule applies.
        if (this.pageConfig != null) {
            return this.pageConfig.needFinish();
        }
        return super.needFinish();
    }

    public void bind(BaseWorkShop inputWorkShop) {
        // Replacing the workshop rebuilds the rows at once; null empties the list.
        this.inputWorkShop = inputWorkShop;
        update();
    }

    public ContentBaseAdapter getAdapter() {
        return contentBaseAdapter;
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        if (this.pageConfig != null) {
            this.pageConfig.onNextPressed();
        }
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    public boolean isEndPage() {
        return isEndPage;
    }

    public void setEndPage(boolean endPage) {
        isEndPage = endPage;
    }

    public void needShowProgress(String message) {
        // While a dialog is open, further calls do nothing and their message is ignored.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by the user, so only needHideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void needHideProgress() {
        if (progressDialog == null) {
            return;
        }
        // A failing dismiss is logged and ignored. The field is still cleared, so the next
        // needShowProgress opens a new dialog.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(context.getPackageName(), e);
        }
        progressDialog = null;
    }

    public ArrayNode getData() {
        // Null when no workshop is bound.
        if (inputWorkShop != null) {
            return inputWorkShop.getData();
        }
        return null;
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needPageMenu() {
        return false;
    }
}
