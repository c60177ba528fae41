/*
 * Content page that keeps its host Activity in a protected field, so subclasses can make
 * Activity-only calls on it.
 */
package com.welritor.xsupport.ui.input.page.base;

import android.app.Activity;

import com.welritor.android.ui.input.pages.PageDelegate;

/**
 * 以 Activity 为宿主的内容页
 */
public class BaseActivityContentPage extends BaseContentPage {

    protected Activity context;

    public BaseActivityContentPage(Activity context, int page, PageDelegate delegate) {
        super(context, page, delegate);
        this.context = context;
    }
}
