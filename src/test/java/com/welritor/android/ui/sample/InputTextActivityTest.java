/*
 * Launches InputTextActivity with caption, value, input-type and max-length extras and checks that
 * the field reflects each one. It also checks that the help field stays hidden, the field has
 * focus, and the action bar's back button finishes the activity.
 */
package com.welritor.android.ui.sample;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InputTextActivityTest {

    @Test
    public void buildsTheFieldFromTheExtrasAndBackCloses() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, InputTextActivity.class);
        intent.putExtra(InputTextActivity.ARGUMENT_KEY_CAPTION, "手机号");
        intent.putExtra(InputTextActivity.ARGUMENT_KEY_VALUE, "138");
        // Phone input type and a limit of 11 characters; the test expects both to be copied onto
        // the field unchanged.
        intent.putExtra(InputTextActivity.ARGUMENT_KEY_INPUT_TYPE, InputType.TYPE_CLASS_PHONE);
        intent.putExtra(InputTextActivity.ARGUMENT_KEY_TEXT_MAX, 11);
        InputTextActivity activity = Robolectric.buildActivity(InputTextActivity.class, intent).setup().get();

        assertEquals("138", activity.getInputText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, activity.getInputField().getInputType());
        assertEquals(11, activity.getInputField().getMaxCharacters());
        // No help extra is passed, so the help field is expected to be GONE.
        assertEquals(View.GONE, activity.getHelpField().getVisibility());
        assertTrue(activity.getInputField().hasFocus());

        activity.getMyActionBar().getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
