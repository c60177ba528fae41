/*
 * Covers the shared base screens: ID-card number entry, step-by-step field input with its length
 * check, template parsing from JSON, and the light action bar colour. Views are located by walking
 * a view tree depth-first for visible instances of a class and taking the first one found. That
 * ties each lookup to child order in the layout.
 */
package com.welritor.rhealth.library.ui.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jungly.gridpasswordview.GridPasswordView;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.rhealth.library.ui.activity.NumInputBaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.test.TestInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivitiesTest {

    /**
     * Collects visible views of the given type depth-first into found and returns the same list.
     * Only each view's own visibility is checked, so a visible child of a hidden parent is still
     * collected.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * get(0) throws when nothing matches, which fails the test at the lookup rather than later.
     */
    static <T extends View> T first(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    @Test
    public void idCardEntryTakesEighteenCharactersAndReportsDone() {
        NumInputBaseActivity activity = Robolectric.buildActivity(NumInputBaseActivity.class).setup().get();
        final boolean[] done = new boolean[1];
        activity.setOnDoneViewClickListener(new NumInputBaseActivity.OnDoneViewClickListener() {
            @Override
            public void onClick(View v) {
                done[0] = true;
            }
        });
        GridPasswordView grid = first(activity, GridPasswordView.class);
        // Twenty characters go in and only the first eighteen remain, so the grid caps input at
        // its length. The final X is still accepted as the eighteenth character.
        grid.setText("11010119900307001X99");
        assertEquals("11010119900307001X", grid.getText().toString());
        // Clicks every visible text view labelled with the done text, which should invoke the
        // listener registered above.
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if ("完成".contentEquals(view.getText())) {
                view.performClick();
            }
        }
        assertTrue(done[0]);

        // The first visible image in the action bar is treated as its back button. Clicking it
        // must finish the activity.
        first(activity.getMyActionBar(), ImageView.class).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Overload that searches below any view, such as the action bar or a decor view.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        return find(root, type, new ArrayList<T>()).get(0);
    }

    @Test
    public void stepByStepInputEditsAFieldAndChecksItsLength() {
        TestInputActivity activity = Robolectric.buildActivity(TestInputActivity.class).setup().get();
        ListView list = first(activity, ListView.class);
        // Clicks the first row using a freshly created row view, then idles a second so the input
        // can open.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        EditText input = first(activity.getWindow().getDecorView(), com.rengwuxian.materialedittext.MaterialEditText.class);
        // Eleven characters fail the length check. A dialog is shown and the input stays visible
        // for correction.
        input.setText("一二三四五六七八九十一");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, input.getVisibility());

        input.setText("王医生");
        // A valid value is accepted. After the transition, the first template's createValue
        // returns the entered text.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StepByStepInput.Template template = (StepByStepInput.Template) list.getAdapter().getItem(0);
        assertEquals("王医生", template.createValue());
    }

    @Test
    public void stepByStepTemplatesLeaveOutTheOptionalFields() {
        // A node with only KEY and NAME. The missing optional fields leave min and max at zero,
        // and both template kinds default to a single value.
        ObjectNode node = JacksonMapper.getInstance().createObjectNode();
        node.put("KEY", "NAME");
        node.put("NAME", "用户姓名");
        StepByStepInput.TextTemplate text = new StepByStepInput.TextTemplate(node);
        assertEquals(0, text.min);
        assertEquals(0, text.max);
        assertFalse(text.isMulti);
        assertFalse(new StepByStepInput.NumUnitTemplate(node).isMulti);
    }

    /**
     * Minimal screen: one action bar inside a container, both handed to setContentView so the base
     * class can style the bar and set its title.
     */
    public static class LightScreen extends LightActionBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
            ActionBar actionBar = new ActionBar(this);
            container.addView(actionBar);
            setContentView(container, actionBar);
            setActionBarTitle(actionBar, "设置");
        }
    }

    @Test
    public void lightActionBarHasALightBar() {
        LightScreen activity = Robolectric.buildActivity(LightScreen.class).setup().get();
        // The light bar's background must be a ColorDrawable of opaque 0xFFF0F0F0. Any other
        // drawable type fails the cast before the colour is compared.
        assertEquals(0xFFF0F0F0, ((ColorDrawable) activity.getMyActionBar().getBackground()).getColor());
    }

    public static class DarkScreen extends DarkActionBarActivity {
    }

}
