/*
 * Builds a step-by-step input screen whose first page lists field templates and opens an editing
 * page for each one. onCreate fills pageTemplates and then calls onInit. ContentPageView shows the
 * map through ContentAdapter and opens a template's page on a click. On return, setParams writes
 * the edited value into the matching template, so the next onShow redraws the list with it.
 */
package com.welritor.rhealth.library.ui.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.rhealth.library.ui.base.InputStepView;
import com.welritor.rhealth.library.ui.base.StepByStepInput;
import com.welritor.rhealth.library.ui.base.StepByStepInputActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TestInputActivity extends StepByStepInputActivity<InputStepView> {

    /**
     * The page view and the adapter share this map, keyed by template key. The LinkedHashMap's
     * insertion order is the row order in the list.
     */
    private final LinkedHashMap<String, StepByStepInput.Template> pageTemplates = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The node holds the template's settings: key, label, MIN 1, MAX 10 and ISMULTI false. The
        // map key below is the same string as KEY, and setParams looks templates up by that key.
        ObjectNode objectNode = JacksonMapper.getInstance().createObjectNode();
        objectNode.put("KEY", "NAME");
        objectNode.put("NAME", "用户姓名");
        objectNode.put("MIN", 1);
        objectNode.put("MAX", 10);
        objectNode.put("ISMULTI", false);
        pageTemplates.put("NAME", new StepByStepInput.TextTemplate(objectNode));
        // Called last, once the template map is filled.
        onInit();
    }

    private void onInit() {
        onCreateInputViews(new int[]{0});
    }

    @Override
    protected InputStepView onCreateValueView() {
        return new ContentPageView(this);
    }

    /**
     * The start page is a full-size list of the templates. A click moves forward to a template's
     * page, and going back brings a Bundle that setParams reads.
     */
    public class ContentPageView extends InputStepView {

        private ListView listView;
        private ContentAdapter adapter;

        public ContentPageView(Context context) {
            super(context);
            listView = new ListView(context);
            addView(listView, LayoutHelper.createLinear(-1, -1));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StepByStepInput.Template template = adapter.getItem(position);

                    // The template's input type picks the page, and the template itself is handed
                    // to setPage.
                    TestInputActivity.this.setPage(template.getInputType(), true, null, template, false);
                }
            });

            adapter = new ContentAdapter();
            listView.setAdapter(adapter);
        }

        @Override
        protected void onGoBack(Bundle bundle) {
            // Going back passes page -1 with the returned bundle and no template, unlike the click
            // path, which passes an input type and a template.
            TestInputActivity.this.setPage(-1, true, bundle, null, true);
        }

        @Override
        public void setParams(Bundle bundle) {
            // A bundle without "KEY", or with a key that is not in pageTemplates, is ignored, so
            // nothing is added to the map here.
            if (bundle != null && bundle.containsKey("KEY")) {
                final String key = bundle.getString("KEY");
                if (pageTemplates.containsKey(key)) {
                    StepByStepInput.Template template = pageTemplates.get(key);
                    template.updateValue(bundle);
                }
            }
        }

        @Override
        public void onShow() {
            // Rebinding on every show picks up values that setParams wrote since the last display.
            adapter.bindData(pageTemplates);
        }
    }

    /**
     * Holds only keys; each row's template is read live from the outer pageTemplates.
     */
    public class ContentAdapter extends BaseAdapter {
        private final List<String> data = new ArrayList<>();

        /**
         * Only the keys are taken from the argument, in map order; getItem always reads the outer
         * field.
         */
        public void bindData(LinkedHashMap<String, StepByStepInput.Template> pageTemplates) {
            data.clear();
            data.addAll(pageTemplates.keySet());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public StepByStepInput.Template getItem(int position) {
            // Row 0 maps to the first key inserted, here "NAME".
            return pageTemplates.get(data.get(position));
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            StepByStepInput.Template item = getItem(i);
            // Reuses a recycled row when one is handed back. Every row here is a TextSettingsCell,
            // so the cast below holds.
            if (view == null) {
                view = new TextSettingsCell(TestInputActivity.this);
            }
            TextSettingsCell cell = (TextSettingsCell) view;
            // The label comes from the template's name and the value from createValue.
            cell.setTextAndValue(item.name, item.createValue(), true);
            return view;
        }
    }
}
