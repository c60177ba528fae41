/*
 * Drives the library form's input pages under Robolectric, with a host that records what each page
 * passes on. Each case binds an InputItem to a template with updateValue and hands the template to
 * a page with setParams. It then presses Next and reads the Bundle the page passed to gotoPage.
 * Accepted values are fed back through onUpdateValue and read with createValue or getDataValue. A
 * refused value never reaches gotoPage, so the recorded args stay null and the reason shows only
 * as the latest toast.
 */
package com.welritor.rhealth.library.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.pages.DatePage;
import com.welritor.rhealth.library.ui.input.pages.LookupPage;
import com.welritor.rhealth.library.ui.input.pages.TimePage;
import com.welritor.rhealth.library.ui.input.pages.ValuePage;
import com.welritor.rhealth.library.ui.input.templates.CheckboxTemplate;
import com.welritor.rhealth.library.ui.input.templates.CustomTemplate;
import com.welritor.rhealth.library.ui.input.templates.DateTemplate;
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;
import com.welritor.rhealth.library.ui.input.templates.PhoneNumberTemplate;
import com.welritor.rhealth.library.ui.input.templates.TimeTemplate;
import com.welritor.rhealth.library.ui.input.templates.ValueTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormPagesTest {

    /**
     * Keeps only the template and arguments of the most recent gotoPage call; a page that refuses
     * its input leaves both null, which is how the refusal cases detect it.
     */
    private static class Host implements PageDelegate {
        IPageTemplate template;
        Bundle args;

        @Override
        public void gotoPage(int key, boolean isBack, IPageTemplate template, Bundle args, boolean isNextBack) {
            this.template = template;
            this.args = args;
        }
    }

    /**
     * Builds the item a template binds to; the numeric type is passed through as given.
     */
    private static InputItem item(String key, int type, String name, String value) {
        InputItem item = new InputItem(key, type);
        item.setName(name);
        item.setValue(value);
        return item;
    }

    @Test
    public void valuePageReturnsTheTextWhenNoLengthIsSet() {
        ValueTemplate template = new ValueTemplate();
        // With no length limits on the item, Next passes the bound text on unchanged under
        // RESULT_VALUE.
        template.updateValue(item("NAME", 103, "姓名", "张三"));
        Host host = new Host();
        ValuePage page = new ValuePage(RuntimeEnvironment.getApplication(), host);
        // The second argument is null here because nothing else is handed to the page.
        page.setParams(template, null);
        page.onNextPressed();
        assertEquals("张三", host.args.getString("RESULT_VALUE"));
        // Feeding the page's own result back to the template, as a host would, must leave the
        // displayed value as it was.
        template.onUpdateValue(host.args);
        assertEquals("张三", template.createValue().toString());
    }

    @Test
    public void valuePageRefusesAWrongPhoneOrLength() {
        // Ten digits against an exact length of 11 on both bounds, so the phone check refuses it.
        InputItem phone = item("PHONE", 110, "手机", "1380013800");
        phone.setMaxMinLength(11, 11);
        PhoneNumberTemplate template = new PhoneNumberTemplate();
        template.updateValue(phone);
        Host host = new Host();
        ValuePage page = new ValuePage(RuntimeEnvironment.getApplication(), host);
        page.setParams(template, null);
        page.onNextPressed();
        // No gotoPage call happened, so the host kept no arguments and the toast is the only trace
        // of the refusal.
        assertNull(host.args);
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());

        InputItem name = item("NAME", 103, "姓名", "张三丰");
        // A three-character name falls outside the range set by 2 and 1, so the length check
        // refuses it with its own toast.
        name.setMaxMinLength(2, 1);
        ValueTemplate nameTemplate = new ValueTemplate();
        nameTemplate.updateValue(name);
        // The same page is reused with a new template; host.args is still null from the first
        // refusal, so the next assert holds only if this press is refused too.
        page.setParams(nameTemplate, null);
        page.onNextPressed();
        assertNull(host.args);
        assertEquals("内容长度不符合要求范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateAndTimePagesReturnTheBoundValueInTheirFormat() {
        DateTemplate date = new DateTemplate();
        // A leap day must come back unchanged, so the page parses and formats the same pattern.
        date.updateValue(item("BIRTHDAY", 104, "生日", "2020-02-29"));
        Host host = new Host();
        DatePage datePage = new DatePage(RuntimeEnvironment.getApplication(), host);
        datePage.setParams(date, null);
        datePage.onNextPressed();
        assertEquals("2020-02-29", host.args.getString("RESULT_VALUE"));

        TimeTemplate time = new TimeTemplate();
        // Hour and minute without padding or seconds; the page returns 08:05:00, zero-padded with
        // seconds added.
        time.updateValue(item("START", 109, "开始", "8:5"));
        TimePage timePage = new TimePage(RuntimeEnvironment.getApplication(), host);
        timePage.setParams(time, null);
        timePage.onNextPressed();
        assertEquals("08:05:00", host.args.getString("RESULT_VALUE"));
    }

    private static LookupTemplate sexTemplate(String value) {
        InputItem item = new InputItem("SEX", 105);
        item.setName("性别");
        // Bracketed key,label pairs; the template stores the key as its data value and shows the
        // matching label.
        item.setLookupSource("[0,保密][1,男][2,女]");
        item.setValue(value);
        LookupTemplate template = new LookupTemplate();
        template.updateValue(item);
        return template;
    }

    @Test
    public void lookupPageStartsOnTheCurrentValueAndReturnsTheChosenKey() {
        LookupTemplate template = sexTemplate("2");
        assertEquals("女", template.createValue());
        Host host = new Host();
        LookupPage page = new LookupPage(RuntimeEnvironment.getApplication(), host);
        page.setParams(template, null);
        // onShow puts the selection on the row whose key is the current value 2; Next then returns
        // that key under RESULT_VALUE and the item key under RESULT_KEY.
        page.onShow();
        page.onNextPressed();

        // The page hands back the very template it was given, so the host can route the result to
        // it.
        assertSame(template, host.template);
        assertEquals("SEX", host.args.getString("RESULT_KEY"));
        assertEquals("2", host.args.getString("RESULT_VALUE"));

        // The host-side update changes both the stored key and the label derived from it.
        template.onUpdateValue(args("1"));
        assertEquals("1", template.getDataValue());
        assertEquals("男", template.createValue());
    }

    @Test
    public void lookupValueOutsideTheListShowsTheFirstRow() {
        // Key 9 matches no row, so the label falls back to the first row and Next, even without
        // onShow, returns that row's key 0.
        LookupTemplate template = sexTemplate("9");
        assertEquals("保密", template.createValue());
        Host host = new Host();
        LookupPage page = new LookupPage(RuntimeEnvironment.getApplication(), host);
        page.setParams(template, null);
        page.onNextPressed();
        assertEquals("0", host.args.getString("RESULT_VALUE"));
    }

    @Test
    public void lookupWithoutEntriesShowsNothing() {
        LookupTemplate template = new LookupTemplate();
        // No lookup source was set, so there are no rows and the label is empty rather than the
        // raw value 1.
        template.updateValue(item("SEX", 105, "性别", "1"));
        assertEquals("", template.createValue());
    }

    @Test
    public void checkboxToggleFlipsTheStoredValueAndTellsTheObserver() {
        InputItem item = new InputItem("ISDEFAULT", 102);
        item.setName("默认");
        item.setValue("0");
        CheckboxTemplate template = new CheckboxTemplate();
        template.updateValue(item);
        final Bundle[] seen = new Bundle[1];
        // Keeps the last Bundle the template reports, so the toggle's notification can be checked.
        template.setERPInputObserver(new CustomTemplate.ERPInputObserver() {
            @Override
            public void onChanged(CustomTemplate customTemplate, Bundle data) {
                seen[0] = data;
            }
        });

        // Starting from 0, the first toggle sets true and reports 1; the second sets false and
        // writes 0 into the same item object, so the template updates its item in place.
        template.toggleValue();
        assertTrue(template.getDataValue());
        assertEquals("1", seen[0].getString("RESULT_VALUE"));
        template.toggleValue();
        assertFalse(template.getDataValue());
        assertEquals("0", item.getValue());
    }

    /**
     * Builds a result Bundle shaped like the lookup page's, with the SEX key and the chosen value.
     */
    private static Bundle args(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("RESULT_KEY", "SEX");
        bundle.putString("RESULT_VALUE", value);
        return bundle;
    }
}
