/*
 * Content page variant that needs a FragmentActivity, kept in its own context field that hides the
 * base class's Context field of the same name; fragment is never assigned here.
 */
package com.welritor.xsupport.ui.input.page.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welritor.android.ui.input.pages.PageDelegate;

public class BaseFragmentContentPage extends BaseContentPage {

    protected Fragment fragment;
    protected FragmentActivity context;

    public BaseFragmentContentPage(FragmentActivity context, int page, PageDelegate delegate) {
        super(context, page, delegate);
        this.context = context;
    }

}
