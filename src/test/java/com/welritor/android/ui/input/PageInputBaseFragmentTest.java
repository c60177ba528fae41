/*
 * Repeats the form-and-text-page round trip inside a PageInputBaseFragment hosted by a plain
 * AppCompatActivity, with the fragment's action bar turned off. It reuses FormPage from the
 * activity test and registers input key 1, backed by a TextInputPage. The test checks that a
 * bottom button row appears while the input page is open and that its second button returns the
 * typed text to the form. It also checks that back on the form finishes the host activity.
 */
package com.welritor.android.ui.input;

import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.TextInputPage;
import com.welritor.android.ui.input.template.Template;
import com.welritor.android.ui.input.template.TextTemplate;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageInputBaseFragmentTest {

    public static class FormFragment extends PageInputBaseFragment<PageInputBaseActivityTest.FormPage> {
        PageInputBaseActivityTest.FormPage formPage;
        TextInputPage textPage;

        @Override
        protected void onCreateAfter() {
            onCreateInputViews(new int[]{1});
        }

        @Override
        protected boolean needActionBar() {
            // With no action bar, the test expects navigation to run through a bottom button row
            // instead.
            return false;
        }

        @Override
        protected SparseArray<PageInputBaseActivityTest.FormPage> onCreateValueViews() {
            SparseArray<PageInputBaseActivityTest.FormPage> pages = new SparseArray<>();
            // context is the field inherited from the base fragment; the fragment itself acts as
            // the page delegate.
            formPage = new PageInputBaseActivityTest.FormPage(context, this);
            pages.put(0, formPage);
            return pages;
        }

        @Override
        protected InputPage onCreateInputItemView(int index) {
            textPage = new TextInputPage(context, this);
            return textPage;
        }

        @Override
        protected ViewGroup createRootView(View inputView) {
            return null;
        }

        @Override
        protected void onTogglePage(int fromIndex, int toIndex) {
        }
    }

    @Test
    public void withoutActionBarTheBottomButtonsDriveTheInputPage() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FormFragment fragment = new FormFragment();
        // commitNow attaches the fragment synchronously, so its views and pages exist for the
        // lines that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextTemplate template = new TextTemplate("name");
        template.setName("姓名");
        // Menu item 0 is visible on the form and is expected to hide once the input page opens.
        assertEquals(View.VISIBLE, fragment.actionBarMenu.getItem(0).getVisibility());
        fragment.gotoPage(1, false, template, null, false);
        assertEquals(View.GONE, fragment.actionBarMenu.getItem(0).getVisibility());
        // Child 3 of the fragment's root view is taken to be the bottom button row, so this
        // depends on the base fragment's child order.
        LinearLayout buttons = (LinearLayout) ((ViewGroup) fragment.getView()).getChildAt(3);
        assertEquals(View.VISIBLE, buttons.getVisibility());

        ((EditText) fragment.textPage.getChildAt(0)).setText("李四");
        // The second button in the row confirms the input. After the click, the looper is run so
        // the value reaches the form and the row hides.
        ActionCell next = (ActionCell) buttons.getChildAt(1);
        next.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("李四", fragment.formPage.returned.getString(Template.RESULT_VALUE));
        assertEquals(View.GONE, buttons.getVisibility());

        // Back on the form reaches the host activity, finishing it and destroying the form page
        // once.
        fragment.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, fragment.formPage.destroyed);
    }
}
