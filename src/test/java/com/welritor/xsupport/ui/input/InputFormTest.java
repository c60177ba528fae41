/*
 * Parses a JSON form with Jackson, turns it into items with InputFactory.format and binds them in
 * an InputWorkShop that holds one template per key. Each page is opened on the template found by
 * key and driven through its own child views. On Next the page calls the shared delegate, which
 * keeps the result and writes it straight back to the template. The workshop's getData then
 * gathers one JSON entry per header with the saved values. A refused value never reaches the
 * delegate, so result stays null.
 */
package com.welritor.xsupport.ui.input;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.core.InputFactory;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.model.ValueInputItem;
import com.welritor.xsupport.ui.input.page.inputpage.DatePage;
import com.welritor.xsupport.ui.input.page.inputpage.LookupPage;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.InputWorkShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A form built from server JSON: templates are bound in a workshop, edited through their input
 * pages, and read back as the data the form saves.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFormTest {

    /**
     * One template T1 with a prefilled name and four nodes; the lookup nodes carry their options
     * as bracketed key,label pairs in CombinValue.
     */
    private static final String FORM = "{\"templates\":[{\"code\":\"T1\",\"name\":\"基本信息\",\"updateFunc\":\"save\",\"updateParams\":\"p\","
            + "\"data\":{\"name\":\"张三\"},\"nodes\":["
            + "{\"key\":\"name\",\"caption\":\"姓名\",\"inputtype\":\"TEXT\"},"
            + "{\"key\":\"sex\",\"caption\":\"性别\",\"inputtype\":\"LOOKUP\",\"CombinValue\":\"[1,男][2,女]\"},"
            + "{\"key\":\"tags\",\"caption\":\"标签\",\"inputtype\":\"MLOOKUP\",\"CombinValue\":\"[a,甲][b,乙][c,丙]\"},"
            + "{\"key\":\"birthday\",\"caption\":\"生日\",\"inputtype\":\"DATE\"}]}]}";

    private InputWorkShop workShop;
    /**
     * Bundle from the latest gotoPage; JUnit builds a fresh instance per case, so it starts null
     * each time.
     */
    private Bundle result;

    private final PageDelegate delegate = new PageDelegate() {
        @Override
        public void gotoPage(int key, boolean isBack, IPageTemplate template, Bundle args, boolean isNextBack) {
            result = args;
            // Applying the result at once does what a host would do, so the workshop's data
            // reflects each edit before getData runs.
            template.onUpdateValue(args);
        }
    };

    @Before
    public void setUp() throws Exception {
        JsonNode root = new ObjectMapper().readTree(FORM);
        workShop = new InputWorkShop(RuntimeEnvironment.getApplication());
        workShop.bindData(InputFactory.format(root));
    }

    private void open(InputPage page, String key) {
        // Binds the page to the workshop's template for the key; a key absent from the form would
        // give the page a null template.
        page.setParams(workShop.findTemplate(key), 0, new Bundle());
    }

    @Test
    public void editsTemplatesThroughPagesAndReadsValuesBack() {
        LookupPage sex = new LookupPage(RuntimeEnvironment.getApplication(), delegate);
        open(sex, "sex");
        ListView list = find(sex, ListView.class);
        // Position 1 is the second option, so sex takes key 2.
        list.performItemClick(null, 1, 1);
        sex.onNextPressed();

        LookupPage tags = new LookupPage(RuntimeEnvironment.getApplication(), delegate);
        open(tags, "tags");
        ListView tagList = find(tags, ListView.class);
        // Multi-select: picking c and then a still saves a,c in list order, and the display joins
        // the labels with a full-width comma.
        tagList.performItemClick(null, 2, 2);
        tagList.performItemClick(null, 0, 0);
        tags.onNextPressed();

        DatePage date = new DatePage(RuntimeEnvironment.getApplication(), delegate);
        open(date, "birthday");
        // The month argument is zero-based: 4 gives May, formatted as 05 in the page's
        // year-month-day text.
        find(date, DatePicker.class).updateDate(1990, 4, 6);
        date.onNextPressed();
        assertEquals("1990年05月06日", result.getString("RESULT_VALUE"));

        BaseInputTemplate tagsTemplate = workShop.findTemplate("tags");
        assertEquals("甲，丙", tagsTemplate.createValue().toString());
        // Entry 0 is template T1: its code and updateFunc return under TEMPLATECODE and
        // UPDATE_FUNC. DATA.VALUES holds each field's saved key: the prefilled name, 2, a,c and
        // the formatted date.
        JsonNode data = workShop.getData().get(0);
        assertEquals("T1", data.get("TEMPLATECODE").asText());
        assertEquals("save", data.get("UPDATE_FUNC").asText());
        JsonNode values = data.get("DATA").get("VALUES");
        assertEquals("张三", values.get("name").asText());
        assertEquals("2", values.get("sex").asText());
        assertEquals("a,c", values.get("tags").asText());
        assertEquals("1990年05月06日", values.get("birthday").asText());
    }

    @Test
    public void datePageRefusesADateAfterTheMaximum() {
        DatePage date = new DatePage(RuntimeEnvironment.getApplication(), delegate);
        open(date, "birthday");
        ((com.welritor.xsupport.ui.input.model.DateInputItem) workShop.findTemplate("birthday").getValue()).setMax("946684800000");
        // The maximum was set on the bound item after the page opened, and 2001-01-01 lies after
        // it, so Next refuses and the delegate never runs.
        find(date, DatePicker.class).updateDate(2001, 0, 1);
        date.onNextPressed();
        assertEquals(null, result);
    }

    @Test
    public void savedDataKeepsChildrenUnderTheirOwnHeaderAndSkipsUnmappedFields() {
        // Items built by hand: T1 holds name and a phone with no value listed before name, while
        // T2 is collapsed and holds note.
        HeaderInputItem first = new HeaderInputItem("T1");
        ValueInputItem name = new ValueInputItem("name", 111);
        name.setHeaderKey("T1");
        name.setValue("张三");
        HeaderInputItem second = new HeaderInputItem("T2");
        second.setNeedExpand(false);
        ValueInputItem note = new ValueInputItem("note", 111);
        note.setHeaderKey("T2");
        note.setValue("备注");
        ValueInputItem phone = new ValueInputItem("phone", 112);
        phone.setHeaderKey("T1");
        workShop.bindData(Arrays.<InputItem>asList(first, phone, name, second, note));
        // updateAdapter(0) reports 4 from the five items, and the value bound to name is readable
        // through its template.
        assertEquals(4, workShop.updateAdapter(0));
        assertEquals("张三", workShop.findTemplate("name").getValueText());
        JsonNode data = workShop.getData();
        // Only one entry comes out, for T1; its VALUES has name but not note, so a child never
        // lands under another header.
        assertEquals(1, data.size());
        assertEquals("张三", data.get(0).get("DATA").get("VALUES").get("name").asText());
        assertFalse(data.get(0).get("DATA").get("VALUES").has("note"));
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Depth-first search returning the first view of the requested type, or null when none
        // exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
