/*
 * An abstract subclass of this package's BaseActivity that adds no behavior.
 */
package com.welritor.rhealth.library.ui.base;

public abstract class DarkActionBarActivity extends BaseActivity {
}
