/*
 * Checks that TextInputPage shows a TextTemplate's name and value, then returns the edited text to
 * the calling page through PageDelegate.gotoPage.
 */
package com.welritor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.pages.TextInputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.ui.input.template.Template;
import com.welritor.android.ui.input.template.TextTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TextInputPageTest {

    /**
     * -1 is a starting value that no page key in this test uses, so a change shows gotoPage ran.
     */
    private int returnedTo = -1;
    private Bundle returned;

    @Test
    public void editsTheTemplateAndReturnsItsKeyAndValueToTheCallingPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The delegate records only the target key and the result bundle; the other arguments are
        // ignored.
        TextInputPage page = new TextInputPage(activity, new PageDelegate() {
            @Override
            public void gotoPage(int key, boolean isBack, IPageTemplate template, Bundle args, boolean isNextBack) {
                returnedTo = key;
                returned = args;
            }
        });
        TextTemplate template = new TextTemplate("remark");
        template.setName("备注");
        template.updateValue("old");
        // A multi-line template must give a field that is not single-line.
        template.isMulti = true;
        // 3 is the key of the page to return to.
        page.setParams(template, 3, null);
        // The text field is the page's first child.
        EditText field = (EditText) page.getChildAt(0);
        assertEquals("备注", page.getHeaderName());
        assertEquals("old", field.getText().toString());
        assertFalse(field.isSingleLine());

        field.setText("new text");
        // Next sends the template key and text in the bundle and also writes the text into the
        // template.
        page.onNextPressed();
        assertEquals(3, returnedTo);
        assertEquals("remark", returned.getString(Template.RESULT_KEY));
        assertEquals("new text", returned.getString(Template.RESULT_VALUE));
        assertEquals("new text", template.getValue());

        // Back returns to the same calling page, key 3.
        page.onBackPressed();
        assertEquals(3, returnedTo);
    }
}
