package com.welritor.android.ui.base;

/**
 * Screen with the primary-coloured bar, which is BaseActionBarActivity's own style.
 */
public class DarkActionBarActivity extends BaseActionBarActivity {
}
