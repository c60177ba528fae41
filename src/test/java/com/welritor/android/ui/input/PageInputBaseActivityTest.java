/*
 * Drives PageInputBaseActivity through a round trip from a form to a text input page and back.
 * FormActivity registers one value page under key 0 and, after creation, one input key, 1, backed
 * by a TextInputPage. Calling gotoPage with a TextTemplate shows the text page and the done menu.
 * The done item hands the entered text back to the form through setParams, and back on the form
 * finishes the activity and notifies the page.
 */
package com.welritor.android.ui.input;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.pages.TextInputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.ui.input.template.Template;
import com.welritor.android.ui.input.template.TextTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageInputBaseActivityTest {

    /**
     * A value page that shows the form and keeps what an input page hands back.
     */
    static class FormPage extends InputPage {
        /**
         * The params last handed to setParams; the test reads the returned value from this bundle.
         */
        Bundle returned;
        /**
         * Counts onDestroyActivity calls so the test can check that the host tells the page when
         * it finishes.
         */
        int destroyed;

        FormPage(Context context, PageDelegate delegate) {
            super(context, delegate);
        }

        @Override
        public String getHeaderName() {
            return "表单";
        }

        @Override
        public boolean needFinish() {
            return true;
        }

        @Override
        public boolean needPageMenu() {
            return true;
        }

        /**
         * Calls super first so the base handling still runs, then keeps the bundle for the
         * assertions.
         */
        @Override
        public void setParams(IPageTemplate template, int returnPage, Bundle params) {
            super.setParams(template, returnPage, params);
            returned = params;
        }

        @Override
        public void onDestroyActivity() {
            destroyed++;
        }
    }

    public static class FormActivity extends PageInputBaseActivity<FormPage> {
        FormPage formPage;
        TextInputPage textPage;

        @Override
        protected void onCreateAfter() {
            // Registers a single input key, 1. Whatever key arrives, onCreateInputItemView returns
            // a new TextInputPage.
            onCreateInputViews(new int[]{1});
        }

        @Override
        protected SparseArray<FormPage> onCreateValueViews() {
            SparseArray<FormPage> pages = new SparseArray<>();
            // The activity passes itself as the page's PageDelegate.
            formPage = new FormPage(this, this);
            pages.put(0, formPage);
            return pages;
        }

        @Override
        protected InputPage onCreateInputItemView(int key) {
            textPage = new TextInputPage(this, this);
            return textPage;
        }

        @Override
        protected void onTogglePage(int preKey, int nextKey) {
        }
    }

    @Test
    public void opensTheTextPageAndBringsItsValueBackToTheForm() {
        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class).setup();
        FormActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.formPage.getVisibility());
        // The done menu stays hidden while only the value page is showing.
        assertEquals(View.GONE, activity.doneMenu.getVisibility());

        TextTemplate template = new TextTemplate("name");
        template.setName("姓名");
        // Key 1 matches the input key registered in onCreateAfter, so this opens the
        // TextInputPage.
        activity.gotoPage(1, false, template, null, false);
        assertEquals(View.VISIBLE, activity.textPage.getVisibility());
        assertEquals(View.GONE, activity.formPage.getVisibility());
        assertEquals(View.VISIBLE, activity.doneMenu.getVisibility());

        ((EditText) activity.textPage.getChildAt(0)).setText("张三");
        // Item id 999 is taken as the done entry. The main looper is then run so the return to the
        // form completes before checking.
        activity.actionBarMenu.getItem(999).performClick();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The text typed into the page's first child comes back under Template.RESULT_VALUE in the
        // params given to the form.
        assertEquals("张三", activity.formPage.returned.getString(Template.RESULT_VALUE));
        assertEquals(View.VISIBLE, activity.formPage.getVisibility());
        assertEquals(View.GONE, activity.textPage.getVisibility());

        // The form's needFinish is true, so back finishes the activity and the form page is
        // destroyed exactly once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, activity.formPage.destroyed);
    }
}
