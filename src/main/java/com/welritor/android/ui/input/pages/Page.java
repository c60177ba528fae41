/*
 * Abstract SlideView subclass that adds nothing but a constructor forwarding the Context.
 */
package com.welritor.android.ui.input.pages;

import android.content.Context;

import com.welritor.android.ui.Components.SlideView;

/**
 * A page of the form host; it keeps the SlideView contract.
 */
public abstract class Page extends SlideView {

    public Page(Context context) {
        super(context);
    }
}
