/*
 * Starts EditTextActivity and checks that the input field has focus and is single-line. It also
 * checks that the action bar's back button is shown and finishes the activity when clicked.
 */
package com.welritor.android.ui.activity;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    @Test
    public void showsTheFieldUnderAStyledBarWhoseBackButtonCloses() {
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class).setup().get();
        assertTrue(activity.getInputField().hasFocus());
        assertEquals(1, activity.getInputField().getMaxLines());

        // Child 0 of the action bar is taken to be the back button, as in the other host tests.
        View backButton = activity.getMyActionBar().getChildAt(0);
        assertEquals(View.VISIBLE, backButton.getVisibility());
        backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
