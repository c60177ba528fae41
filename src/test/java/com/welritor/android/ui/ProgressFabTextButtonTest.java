/*
 * Checks that ProgressFabTextButton shows its progress ring from showProgress(true) until progress
 * reaches the maximum.
 */
package com.welritor.android.ui;


import com.welritor.android.ui.widget.ProgressFabTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressFabTextButtonTest {

    @Test
    public void ringShowsWhileRunningAndGoesWhenProgressReachesMax() {
        ProgressFabTextButton button = new ProgressFabTextButton(RuntimeEnvironment.getApplication());
        button.setText("上传");
        button.showProgress(true);
        assertTrue(button.isProgress());
        button.setProgress(50);
        // At 50, halfway, progress is still running.
        assertTrue(button.isProgress());
        // Reaching 100 ends the progress, so 100 is taken as the maximum.
        button.setProgress(100);
        assertFalse(button.isProgress());
    }
}
