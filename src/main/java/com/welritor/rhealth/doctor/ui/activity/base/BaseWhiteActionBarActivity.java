package com.welritor.rhealth.doctor.ui.activity.base;

import com.welritor.rhealth.library.ui.base.LightActionBarActivity;

/**
 * The app's screens with a white action bar take the library's light action-bar activity.
 */
public abstract class BaseWhiteActionBarActivity extends LightActionBarActivity {
}
