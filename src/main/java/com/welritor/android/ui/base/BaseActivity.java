package com.welritor.android.ui.base;

/**
 * Plain base screen; subclasses restyle the bar through BaseActionBarActivity's hooks.
 */
public class BaseActivity extends BaseActionBarActivity {
}
