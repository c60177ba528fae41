package com.welritor.android.ui.activity;

import android.app.Application;
import android.view.View;

import com.welritor.android.DefaultApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextActivityTest {

    @Test
    public void showsTheFieldUnderAStyledBarWhoseBackButtonCloses() {
        new DefaultApplicationLoader(RuntimeEnvironment.getApplication()).onCreate();
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class).setup().get();
        assertTrue(activity.getInputField().hasFocus());
        assertEquals(1, activity.getInputField().getMaxLines());

        View backButton = activity.getMyActionBar().getChildAt(0);
        assertEquals(View.VISIBLE, backButton.getVisibility());
        backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
