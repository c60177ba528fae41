package com.welritor.rhealth.doctor.ui.activity.base;

/**
 * The app's screens take the library's BaseActivity (per-screen request guid, progress, dialogs).
 */
public class BaseActivity extends com.welritor.rhealth.library.ui.base.BaseActivity {
}
