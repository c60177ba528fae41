/*
 * One-method interface through which a page asks its host, via gotoPage, to move to another page,
 * passing a key, a template and a Bundle of arguments.
 */
package com.welritor.android.ui.input.pages;

import android.os.Bundle;

import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * The form host as its pages see it.
 */
public interface PageDelegate {

    void gotoPage(int key, boolean isBack, IPageTemplate template, Bundle args, boolean isNextBack);
}
